/*
 * Shows one category's goods in a list, with a banner header and a footer, and loads the data only
 * once the fragment is visible. `initData` reads the category from the arguments and calls
 * `loadMobileData`, which builds the request from that category. The first reply with code "200"
 * is cached, creates the adapter and adds the header and footer. Later "200" replies only replace
 * the list data. Pull-to-refresh and the retry button both call `loadMobileData` again, and
 * `onCreateView` keeps the first inflated root view and its inflater for later calls.
 */
package com.lansarix.heimao.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bigkoo.convenientbanner.ConvenientBanner
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.MobileOrRecommendRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.MobileResponse
import com.lansarix.heimao.enums.BannerTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.SearchGoodsTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.BannerHelper
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.adapter.MobileAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragmnt_mobile.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.Subscriber

/**
 * 手机Fragment
 */

class MobileFragment : LazyBaseFragment(), OnRefreshListener {

    /**
     * Null until the first "200" reply, and that null check is what makes the header and footer
     * get added only once.
     */
    private var adapter: MobileAdapter? = null
    private lateinit var category: HomePageItemListResponse.Category
    /**
     * Last successful reply; while it is null, `lazyLoad` keeps reloading, and it is also passed
     * to the status-view helper before each request.
     */
    private var mobileResponse: MobileResponse? = null

    /**
     * Called only right after the adapter is created, because it adds its views to `adapter`.
     */
    private fun setupHeader(response: MobileResponse) {

        //Banner.
        val list = response.bannerList?.map { it.pictureUrl }
        // Uses the inflater stored in `onCreateView`; `rv_goods` is passed as the parent only for
        // layout params, without attaching the view.
        val view = inflater.inflate(R.layout.header_mobile, rv_goods, false)
        val banner = view.findViewById<ConvenientBanner<*>>(R.id.banner)
        banner.setCanLoop(false)
        // The callback gets the clicked position, which indexes `bannerList` in the same order as
        // the picture URLs given to the banner.
        banner.setOnItemClickListener {
            // A banner whose `isDetail` matches `DETAIL` opens the goods detail for its `grmId`;
            // any other banner opens an H5 page, but only if `picPathUrl` is not empty.
            response.bannerList?.get(it).let { banner ->
                if (TextUtils.equals(banner?.isDetail, BannerTypeEnum.DETAIL.type)) {
                    val request = ProductDetailRequest(banner?.grmId, HomeClassifyEnum.NICE_PRODUCT.type, "")
                    Navigator.openGoodsInfo(baseActivity, request)
                } else {
                    //跳H5.
                    if (!TextUtils.isEmpty(banner?.picPathUrl)) {
                        baseActivity.startActivity<H5Activity>("key_h5_url" to banner?.picPathUrl!!)
                    }
                }
            }
        }
        // The banner is looked up with a star type and is cast to the `String` type here to match
        // the list of picture URLs.
        @Suppress("UNCHECKED_CAST")
        BannerHelper.setupBanner(baseActivity, banner as ConvenientBanner<String>, list, false)

        //Header.
        adapter?.addHeaderView(view)

        //Footer.
        adapter?.addFooterView(inflater.inflate(R.layout.footer_mobile, rv_goods, false))
    }

    override fun initViews(view: View?) {
        rv_goods.layoutManager = LinearLayoutManager(baseActivity)
    }

    /**
     * Until a reply is cached, every visible call runs the whole setup again: a new layout
     * manager, a reread of the category, a new request and the listeners registered again.
     */
    override fun lazyLoad(visible: Boolean) {
        if (visible && mobileResponse == null) {
            initViews(getRootView())
            initData()
            initListeners()
        }
    }

    private fun loadMobileData() {

        // Status visibility is set from the cached reply, so a first load and a reload can show
        // different states.
        NetworkHelper.updateStatusViewVisibility(baseActivity, ll_not_work, mobileResponse)

        //网络请求.
        val request = MobileOrRecommendRequest(
                category.categoryId,
                category.source, SearchGoodsTypeEnum.NICE_PRODUCT.type)

        ApiClient.queryMobile(baseActivity, request, object : Subscriber<MobileResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("getMobileData:${e?.message}")
                // Passes whether the error was not a network error, so the "not working" view
                // depends on the kind of failure.
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, !NetworkHelper.isNetworkError(e), ll_not_work)
                this@MobileFragment.hideLoadingState(fl_loading, srl_content, iv_refresh)
            }

            override fun onNext(response: MobileResponse?) {
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, true, ll_not_work)
                this@MobileFragment.hideLoadingState(fl_loading, srl_content, iv_refresh)
                // Any code other than "200" leaves the cached reply and the list as they were.
                if (response?.code == "200") {
                    mobileResponse = response
                    if (adapter == null) {
                        adapter = MobileAdapter(baseActivity, response.goodsList)
                        rv_goods.adapter = adapter
                        //Header.
                        setupHeader(response)
                    } else {
                        // Only the goods are replaced; the header built from the first reply's
                        // banners stays.
                        adapter?.setNewData(response.goodsList)
                    }
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        ImageAnimationUtils.startAnimation(iv_refresh)
        loadMobileData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnt_mobile
    }

    override fun initData() {
        // category has to be set before the request is built, because loadMobileData reads
        // categoryId and source from it; arguments must be present.
        category = arguments!!.getParcelable("key_date_object")
        loadMobileData()
    }

    override fun initListeners() {
        tv_go.onClick {
            loadMobileData()
        }
        srl_content.setOnRefreshListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and reused; the `inflater` field is set only on that
        // first call.
        if (null == getRootView()) {
            this.inflater = inflater
            setRootView(inflater.inflate(R.layout.fragmnt_mobile, container, false))
        }
        return getRootView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
