/*
 * Base fragment that inflates its layout once and keeps that root view across view recreation,
 * then runs initData, initViews and initListeners, in that order, in onActivityCreated. It reports
 * page start and end to MobclickAgent in onResume and onPause. For pager use, it calls
 * lazyLoad(true) when the page becomes visible to the user and lazyLoad(false) when a loaded page
 * stops being visible. Visibility hints that arrive before the root view exists are ignored, and
 * onViewCreated covers a page that is already visible by then.
 */
package com.lansarix.heimao.ui.fragment

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lansarix.heimao.ui.activity.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

abstract class LazyBaseFragment : Fragment() {

    private var rootView: View? = null
    /**
     * True between a lazyLoad(true) and the matching lazyLoad(false).
     */
    private var lazyLoaded = false
    /**
     * Set once a visibility hint arrives while the root view exists, so onViewCreated does not
     * load a second time.
     */
    private var hintReceived = false

    lateinit var inflater: LayoutInflater
    lateinit var baseActivity: BaseActivity

    protected abstract fun getLayoutId(): Int
    protected abstract fun initData()
    protected abstract fun initViews(rootView: View?)
    abstract fun lazyLoad(visibility: Boolean)

    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    protected fun getRootView(): View? {
        return rootView
    }

    /**
     * Hides the layout only if it is visible; null is ignored.
     */
    fun Fragment.hideEmptyLayout(mLayout: FrameLayout?) {
        if (null != mLayout && mLayout.visibility == View.VISIBLE) {
            mLayout.visibility = View.GONE
        }
    }

    fun Fragment.hideLoadingState(emptyLayout: FrameLayout?,
                                  smartRefreshLayout: SmartRefreshLayout?,
                                  ivRefreshImage: ImageView?) {
        hideEmptyLayout(emptyLayout)
        finishRefreshing(smartRefreshLayout, ivRefreshImage)
    }

    fun Fragment.finishRefreshing(smartRefreshLayout: SmartRefreshLayout?,
                                  ivRefreshImage: ImageView?) {
        smartRefreshLayout?.finishRefresh()
        (ivRefreshImage?.drawable as? AnimationDrawable)?.stop()
    }

    private fun resetLazyFlags() {
        hintReceived = false
        lazyLoaded = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initViews(rootView)
        initListeners()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws.
        baseActivity = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears both flags whenever the fragment is created.
        resetLazyFlags()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        // Reuses the earlier root view, so a recreated view keeps its old widgets and state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers a page already visible when its view is made, such as a pager's first page, whose
        // hint came before any view existed.
        if (!hintReceived && userVisibleHint) {
            lazyLoad(true)
            lazyLoaded = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints arriving before the view exists are dropped, and onViewCreated handles that case.
        if (rootView != null) {
            hintReceived = true
            if (isVisibleToUser) {
                // Each visible hint loads again, even when the page is already loaded.
                lazyLoad(true)
                lazyLoaded = true
            } else {
                // Only a page that actually loaded is told it became invisible.
                if (lazyLoaded) {
                    lazyLoad(false)
                    lazyLoaded = false
                }
            }
        }
    }

    protected abstract fun initListeners()
}
