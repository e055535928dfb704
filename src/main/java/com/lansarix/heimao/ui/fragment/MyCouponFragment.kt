/*
 * Pages through the user's coupons of one status in a list, with pull-to-refresh and load-more.
 * `pageNum` is shared state: `onRefresh` resets it to 1, `onLoadMoreRequested` increments it
 * before the request, and a failed load-more decrements it. `loadCoupons` uses its `refresh` flag
 * to decide whether to stop the pull indicator and whether to replace or append the list data. The
 * adapter is created on the first "200" reply, and that is when the load-more listener and the
 * empty view are attached.
 */
package com.lansarix.heimao.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.MyCouponListRequest
import com.lansarix.heimao.bean.response.MyCouponListResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.CouponAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_my_coupon.*

import rx.Subscriber

/**
 * 我的优惠券Fragment
 */
class MyCouponFragment : BaseFragment(),
        BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener {

    private var adapter: CouponAdapter? = null

    /**
     * Coupons requested per page.
     */
    private var pageSize = 20
    /**
     * Page numbers start at 1. For example, from page 2 a load-more asks for page 3, and if that
     * fails it goes back to 2.
     */
    private var pageNum = 1
    /**
     * Replaced from the arguments in `initData`; it is also sent with each request and stamped on
     * every item.
     */
    private var couponStatus = MyCouponListResponse.UNUSED

    private fun loadCoupons(refresh:Boolean) {
        val request = MyCouponListRequest(pageNum, pageSize, couponStatus)
        ApiClient.queryMyCouponList(baseActivity, request, object : Subscriber<MyCouponListResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("getMyCouponList:${e?.message}")
                this@MyCouponFragment.hideLayout(fl_loading)
                // A failed refresh stops the pull indicator; a failed load-more steps back to the
                // page before, and the footer asks for the failed page again.
                if (refresh){
                    this@MyCouponFragment.finishRefreshing(srl_content, iv_refresh)
                }else{
                    pageNum--
                    adapter?.loadMoreFail()
                }
            }

            override fun onNext(response: MyCouponListResponse?) {
                this@MyCouponFragment.hideLayout(fl_loading)
                if (refresh){
                    this@MyCouponFragment.finishRefreshing(srl_content, iv_refresh)
                }
                if (response?.code == "200") {
                    //设置Item类型.
                    response.info?.forEach {
                        // Each item takes the list's status as its item type, so the adapter can
                        // pick a layout for each status.
                        it.setStatusToItemType(couponStatus)
                    }
                    // The first reply only builds the adapter; the end-of-list check below runs
                    // only for later replies.
                    if (adapter == null) {
                        adapter = CouponAdapter(baseActivity, response.info)
                        //SetupAdapter
                        adapter?.setOnLoadMoreListener(this@MyCouponFragment, rv_coupon_list)
                        //当数据为空时显示空视图.
                        adapter?.setEmptyView(R.layout.include_empty_coupon, rv_coupon_list)
                        rv_coupon_list.adapter = adapter
                    } else {
                        if (refresh){
                            adapter?.replaceData(response.info!!)
                        }else{
                            adapter?.addData(response.info!!)
                            adapter?.loadMoreComplete()
                        }

                        //当前页数已经是总页面
                        if (pageNum >= response.total!!) {
                            adapter?.loadMoreEnd()
                        }
                        // Turns load-more off when the loaded items do not fill the screen.
                        adapter?.disableLoadMoreIfNotFullPage(rv_coupon_list)
                    }
                } else if (!refresh) {
                    pageNum--
                    adapter?.loadMoreFail()
                }
            }
        })
    }

    override fun initView(view: View) {
        rv_coupon_list.layoutManager = LinearLayoutManager(context)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        ImageAnimationUtils.startAnimation(iv_refresh)
        // Resetting before the call makes the refresh ask for the first page.
        pageNum = 1
        loadCoupons(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_coupon
    }

    override fun initData() {
        // The status must be in the arguments, or this throws.
        couponStatus = arguments!!.getInt("key_coupon_status")
        loadCoupons(true)
    }

    override fun initListener() {
        srl_content.setOnRefreshListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        // Increments before the request; `loadCoupons` undoes it if the page fails.
        pageNum++
        loadCoupons(false)
    }

}
