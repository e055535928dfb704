/*
 * Sets up shared screen behaviour: the host activity is kept on attach, the layout from
 * getLayoutId is inflated, then initData, initView and initListener run in that order once the
 * view exists. Resume and pause report page start and end to the Umeng analytics agent, and a
 * lookup cache of views by id lives until the view is destroyed.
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
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach, so the hosting activity must be a BaseActivity for the cast there to
     * succeed.
     */
    lateinit var baseActivity: BaseActivity

    lateinit var inflater: LayoutInflater

    lateinit var mContextView: View

    /**
     * Maps view ids to found views; created on first lookup and cleared in onDestroyView so views
     * from an old layout are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 返回当前界面布局 id
     *
     * @return 布局id
     */
    protected abstract fun getLayoutId(): Int

    fun Fragment.hideLayout(layout: FrameLayout?) {
        if (layout != null) {
            if (layout.visibility == View.VISIBLE) {
                layout.visibility = View.GONE
            }
        }
    }

    fun Fragment.hideLoadingState(layout: FrameLayout?, refreshLayout: SmartRefreshLayout?,
                                  loading: ImageView?) {
        hideLayout(layout)
        finishRefreshing(refreshLayout, loading)
    }

    /**
     * Ends the refresh indicator and, only when the image holds an AnimationDrawable, stops that
     * animation; null arguments are skipped.
     */
    fun Fragment.finishRefreshing(refreshLayout: SmartRefreshLayout?, loading: ImageView?) {
        refreshLayout?.finishRefresh()
        (loading?.drawable as? AnimationDrawable)?.stop()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        baseActivity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        this.inflater = inflater
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        mContextView = inflater.inflate(getLayoutId(), container, false)
        return mContextView
    }


    /**
     * 在 onViewCreated() 方法中调用
     */
    protected abstract fun initData()

    /**
     * 在 initData() 方法后调用
     *
     * @param contentView contentView
     */
    protected abstract fun initView(contentView: View)

    /**
     * 在 initView() 方法后调用
     */
    protected abstract fun initListener()

    fun requireView(): View = mContextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView(mContextView)
        initListener()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * 给界面设置文字
     *
     * @param id 标题文字 ID
     */
    fun setTitleRes(id: Int) {
        val tv = mContextView.findViewById<TextView>(R.id.tv_title)
        tv.text = baseActivity.resources.getString(id)
    }

    override fun onResume() {
        super.onResume()
        // Uses the concrete subclass name as the page name, so each screen is tracked separately
        // and onPause ends the same name.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    /**
     * 按 id 查找 view 并缓存
     */
    fun findCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap()

        viewCache = cache

        var view: View? = cache[viewId]

        if (view == null) {
            // Before a view exists or after it is destroyed, returns null without touching the
            // cache.
            val rootView = this.view ?: return null
            view = rootView.findViewById<View>(viewId)

            // An id that is not found stores null, so the next call searches the layout again.
            cache[viewId] = view
        }

        return view
    }


    //释放view
    fun clearViewCache() {
        viewCache?.clear()
    }


}
