/*
 * Shows a paged list of lease goods for one category, with a banner header, pull-to-refresh,
 * load-more and a network error view. Views are set up first, then initData reads the category and
 * requests page one through ApiClient. Each reply either binds data or rolls back the paging
 * state. The adapter is built lazily on the first successful reply, and the shared page counter
 * drives both refresh and load-more.
 */
package com.lansarix.heimao.ui.fragment

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.LeaseMobileRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.LeaseMobileResponse
import com.lansarix.heimao.enums.BannerTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.BannerHelper
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.adapter.LeaseMobileGoodsAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragmnt_lease.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

import rx.Subscriber

/**
 * 租机
 * mobile
 */
class LeaseFragment : BaseFragment(),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Sent as the page size with every request.
     */
    private val pageSize: Int = 5
    /**
     * Read from the fragment arguments in initData, so it must be set before any loadGoods call.
     */
    private lateinit var category: HomePageItemListResponse.Category
    private var adapter: LeaseMobileGoodsAdapter? = null
    /**
     * The 1-based page of the current request: raised before a load-more, lowered again on
     * failure, reset to 1 on refresh.
     */
    private var page = 1
    private lateinit var headerView: View
    /**
     * The last successfully bound reply; banner clicks index into its bannerList, and first-page
     * loads pass it to the status view helper.
     */
    private var response: LeaseMobileResponse? = null

    private lateinit var banner: ConvenientBanner<*>

    override fun initView(view: View) {
        rv_lease_mobile.layoutManager = LinearLayoutManager(baseActivity)
        rv_lease_mobile.itemAnimator = DefaultItemAnimator()
        // The header is inflated now because bindResponse attaches it when it first creates the
        // adapter.
        initHeader()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val goods = adapter?.getItem(position) as LeaseMobileResponse.Goods
        val request = ProductDetailRequest(goods.grmId, HomeClassifyEnum.LEASE_MOBILE.type,
            goods.killCode)
        Navigator.openGoodsInfo(baseActivity, request)

    }


    override fun getLayoutId(): Int {
        return R.layout.fragmnt_lease
    }

    override fun initData() {
        // The !! throws if the fragment was created without arguments.
        category = arguments!!.getParcelable("key_date_object")

        loadGoods(true)
    }

    override fun initListener() {
        // The retry button reloads whatever page is current; it does not reset page.
        tv_go.onClick { loadGoods(true) }
        srl_content.setOnRefreshListener(this)
    }

    private fun initHeader() {
        headerView = inflater.inflate(R.layout.header_lease_mobile, null)
        banner = headerView.findViewById(R.id.vp_banner)
        banner.setCanLoop(false)
        banner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Position indexes the bannerList of the last bound reply; before any reply,
                // banner is null and the URL branch does nothing.
                val banner = response?.bannerList?.get(position)
                // Detail banners open the goods page with an empty kill code; any other banner
                // opens its picPathUrl in H5Activity, but only if it is non-empty.
                if (TextUtils.equals(banner?.isDetail, BannerTypeEnum.DETAIL.type)) {
                    val request = ProductDetailRequest(banner?.grmId, HomeClassifyEnum.LEASE_MOBILE.type, "")
                    Navigator.openGoodsInfo(baseActivity, request)
                } else {
                    if (!TextUtils.isEmpty(banner?.picPathUrl)) {
                        startActivity<H5Activity>("key_h5_url" to banner?.picPathUrl!!)
                    }
                }
            }
        })

    }

    /**
     * 加载数据:如果是下拉刷新，则是第一页
     */
    private fun loadGoods(firstPage: Boolean) {
        // Status view visibility is updated from the previous reply before the new request is
        // sent.
        if (firstPage) NetworkHelper.updateStatusViewVisibility(baseActivity, ll_not_work, response)
        // For example, after two load-mores this asks for page 3 with size 5.
        val request = LeaseMobileRequest(page, pageSize, category.categoryId)
        ApiClient.leaseMobile(baseActivity, request, object : Subscriber<LeaseMobileResponse>() {
            override fun onNext(response: LeaseMobileResponse?) {
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, true, ll_not_work)
                this@LeaseFragment.hideLayout(fl_loading)
                if (firstPage) this@LeaseFragment.finishRefreshing(srl_content, iv_refresh) else adapter?.loadMoreComplete()
                // Only a "200" code binds data; other codes only hide the loading and refresh
                // indicators, and a failed further page is asked for again from the footer.
                if (response?.code == "200") bindResponse(response) else if (!firstPage) { page--; adapter?.loadMoreFail() }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("leaseMobileHomePage:" + e?.message)
                // The error view is shown only when NetworkHelper classes the error as a network
                // error.
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, !NetworkHelper.isNetworkError(e), ll_not_work)
                this@LeaseFragment.hideLayout(fl_loading)
                // Lowering page on a load-more failure makes the retry ask for the same page
                // again; for example, a failed page 2 drops back to 1, and the next load-more asks
                // for 2 again.
                if (firstPage) this@LeaseFragment.finishRefreshing(srl_content, iv_refresh) else { page--; adapter?.loadMoreFail() }
            }

        })
    }

    private fun bindResponse(response: LeaseMobileResponse?) {
        this.response = response
        // The banner is rebuilt on every bind from the reply's picture URLs.
        BannerHelper.setupBanner(baseActivity, banner as ConvenientBanner<String>, response?.bannerList?.map { it.pictureUrl }, false)
        // The adapter, header, footer and listeners are set up only on the first successful
        // response; a later first page replaces the list, later pages are appended to it.
        if (adapter == null) {
            adapter = LeaseMobileGoodsAdapter(baseActivity, response?.info)
            adapter?.addHeaderView(headerView)
            adapter?.addFooterView(inflater.inflate(R.layout.include_lease_footer, null))

            adapter?.onItemClickListener = this
            adapter?.setOnLoadMoreListener(this, rv_lease_mobile)
            rv_lease_mobile.adapter = adapter
        } else {
            // Page 1 means a refresh or retry, so the list is replaced; any other page appends.
            if (page == 1) adapter?.replaceData(response?.info!!) else adapter?.addData(response?.info!!)
            adapter?.loadMoreComplete()
        }
        // 数据全部加载完毕
        if (page >= response?.total!!) {
            adapter?.loadMoreEnd()
        }
        // This stops load-more from firing when the items do not fill the screen.
        adapter?.disableLoadMoreIfNotFullPage()

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        ImageAnimationUtils.startAnimation(iv_refresh)
        // Resetting page here makes the following first-page load replace the list.
        page = 1
        loadGoods(true)
    }


    override fun onLoadMoreRequested() {
        // The page is raised before the request, and loadGoods lowers it again if the request
        // fails.
        page++
        loadGoods(false)
    }

}
