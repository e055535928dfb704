/*
 * Shows the home screen: a ViewPager of per-category tab pages with an indicator strip, a search
 * entry, a message entry with an unread badge, and a popup listing every tab. initData first
 * builds tabs from the MainActivity's homePageTabData, or else from home data cached in
 * PreferenceStore. It then requests the home page from the server, and a response with code "200"
 * is cached and rebuilds the tabs a second time. A page-change listener only ever raises the
 * ViewPager's offscreen limit, so pages already reached stay alive. Other code can jump to a page
 * through selectTab or selectCategory.
 */
package com.lansarix.heimao.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.PopupWindow
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.enums.HomeTabEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.AllTabsPopupHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.activity.LoginActivity
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MessageActivity
import com.lansarix.heimao.ui.activity.SearchActivity
import com.lansarix.heimao.ui.adapter.FragmentTabAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import rx.Subscriber

class HomeFragment : BaseFragment() {

    /**
     * Read through isShowAllTabs; it is flipped only by the delayed callback in toggleAllTabs, not
     * when the popup opens.
     */
    private var showAllTabs = false
    /**
     * Last selected page; with offscreenPageLimit it decides whether the limit must grow, and
     * neither is reset when the tabs are rebuilt.
     */
    private var currentPosition = 0
    private var offscreenPageLimit = 0

    private var tabNames = arrayListOf<String>() //顶部分类集合
    /**
     * Set only on a successful network response, so reading it before then throws.
     */
    lateinit var homePageItemListResponse: HomePageItemListResponse
    private var fragments = arrayListOf<Fragment>()//所有tab页面

    /**
     * Created lazily on first toggle; toggleAllTabs checks isInitialized before touching it.
     */
    lateinit var popupWindow: PopupWindow//动态创建下拉菜单的对象


    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(view: View) {
    }

    override fun initData() {
        // Tabs come from the activity's data when present, otherwise from the cache, and with
        // neither the pager stays empty until the request below succeeds.
        val homeData = (baseActivity as MainActivity).homePageTabData
        if (homeData == null) {
            val cachedData: HomePageItemListResponse? = PreferenceStore.homeData
            if (cachedData != null) {
                setCategories(cachedData.categoryList)
            }
        } else {
            setCategories(homeData.categoryList)
        }
        loadHomePage()//拉取首页请求
        updateMessageCount()
        App.registerUnreadListener(context)
    }

    override fun initListener() {
        //跳转搜索
        ll_search.onClick { startActivity<SearchActivity>() }
        //跳转消息
        fl_message.onClick { openMessageOrLogin() }
        //是否展示所有tab
        iv_show_all_tabs.onClick { toggleAllTabs() }
        vp_home_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Grows the limit to the farthest page reached: from page 1, selecting 3 sets the
                // limit to 3, and going back to 2 leaves it at 3.
                if (position > currentPosition && position > offscreenPageLimit) {
                    setOffscreenPageLimit(position)
                    vp_home_content.offscreenPageLimit = offscreenPageLimit
                }
                setCurrentPosition(position)
            }
        })
    }

    fun selectTab(dest: Int?) {
        // A null target falls back to the first page, without a scroll animation.
        vp_home_content.setCurrentItem(dest ?: 0, false)
    }

    fun selectCategory(categoryId: String?) {
        // Matches against the category stored in each page's arguments; no match gives index -1,
        // which takeIf turns into null, so the pager goes to page 0.
        selectTab(fragments.indexOfFirst { it.arguments?.getParcelable<HomePageItemListResponse.Category>("key_date_object")?.categoryId == categoryId }.takeIf { it >= 0 })
    }

    fun updateMessageCount() {
        App.registerUnreadListener(baseActivity)
        // Writes the unread count into the badge view.
        ApiClient.loadUnreadMessageBadge(baseActivity, tv_message_count)
    }

    private fun toggleAllTabs() {
        // The popup opens or closes at once, but the flag and icon only flip 200 ms later; whether
        // to open or close follows the popup itself, so taps within that gap close the open one.
        doAsync {
            Thread.sleep(200L)
            baseActivity.runOnUiThread { setShowAllTabs(!showAllTabs) }
        }
        if (!::popupWindow.isInitialized || !popupWindow.isShowing) {
            popupWindow = AllTabsPopupHelper.createPopup(this@HomeFragment)
        } else {
            popupWindow.dismiss()
        }
    }

    fun setShowAllTabs(show: Boolean) {
        showAllTabs = show
        // Safe call because this can run from the delayed callback after the view is gone.
        iv_show_all_tabs?.setImageResource(if (showAllTabs) R.mipmap.icon_menu_close else R.mipmap.icon_menu_open)
    }

    /**
     * 设置tab数据用的
     */
    private fun setCategories(categories: List<HomePageItemListResponse.Category>) {
        // Rebuilds everything from scratch on each call, and an empty list leaves an empty pager.
        fragments.clear()
        categories.forEach {
            // Any source other than the recommend or lease ones gets a MobileFragment.
            val fragment: Fragment = when (it.source) {
                HomeTabEnum.RECOMMEND.source -> {
                    RecommendFragment()
                }
                HomeTabEnum.LEASE.source -> {
                    LeaseFragment()
                }
                else -> {
                    MobileFragment()
                }
            }
            // Tab fragments receive the category under this key.
            fragment.arguments = Bundle().apply { putParcelable("key_date_object", it) }
            fragments.add(fragment)
        }
        // Null category names become empty tab titles, keeping titles aligned with pages.
        tabNames = arrayListOf<String>().apply { addAll(categories.map { it.categoryName.orEmpty() }) }
        // A new adapter and navigator replace the old ones each time, so the cache-built tabs are
        // fully swapped out when the network data arrives.
        vp_home_content.adapter = FragmentTabAdapter(childFragmentManager, fragments, tabNames)
        mi_tabs.navigator = TabIndicatorFactory.createSpecialNavigator(baseActivity, vp_home_content, tabNames)
        TabIndicatorFactory.applyDividers(baseActivity, mi_tabs.navigator as CommonNavigator, 11.0)
        ViewPagerHelper.bind(mi_tabs, vp_home_content)
    }

    /**
     * 拉取首页数据
     */
    private fun loadHomePage() {
        ApiClient.queryHomePage(baseActivity, object : Subscriber<HomePageItemListResponse>() {
            override fun onCompleted() {
            }

            override fun onNext(response: HomePageItemListResponse?) {
                handleResponse(response)
            }

            override fun onError(e: Throwable?) {
                // Failures are only logged; the tabs built from activity or cached data remain.
                LogUtils.logInfo("homePageItemList:" + e?.message)
            }
        })
    }

    /**
     * 处理拉取首页数据
     */
    private fun handleResponse(response: HomePageItemListResponse?) {
        // A null response or any other code leaves the cache and the current tabs untouched.
        if (response?.code == "200") {
            PreferenceStore.saveHomeData(response)
            homePageItemListResponse = response
            setCategories(homePageItemListResponse.categoryList)
        }
    }

    /**
     * 打开消息页面
     */
    private fun openMessageOrLogin() {
        // Without a logged-in user the message entry leads to login instead.
        if (App.USER_INFO == null) {
            startActivity<LoginActivity>()
        } else {
            startActivity<MessageActivity>()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes the badge each time this page is shown again.
        if (!hidden) {//showhome页面执行
            updateMessageCount()
        }
    }

    fun isShowAllTabs(): Boolean {
        return showAllTabs
    }

    fun setCurrentPosition(position: Int) {
        this.currentPosition = position
    }

    fun getCurrentPosition(): Int {
        return this.currentPosition
    }

    fun setOffscreenPageLimit(offscreenPageLimit: Int) {
        this.offscreenPageLimit = offscreenPageLimit
    }

    fun getOffscreenPageLimit(): Int {
        return offscreenPageLimit
    }

    fun getTabNames(): ArrayList<String> {
        // Returns the live list; setCategories replaces it, so a held reference can go stale.
        return tabNames
    }
}
