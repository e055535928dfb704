/*
 * Shows the message center list with paging. initData first renders any list passed in the intent,
 * then requests page 1. renderMessages tags each item as an order or coupon row, builds the
 * adapter on its first call and later either replaces or appends data. pageIndex is shared state:
 * onRefresh resets it to 1, onLoadMoreRequested raises it before the request, and a failed
 * load-more lowers it again so the same page can be requested on retry. Taps open the coupon list
 * or an order's detail, depending on the message type.
 */
package com.lansarix.heimao.ui.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.bean.request.MessageListRequest
import com.lansarix.heimao.bean.response.SingleMessageListResponse
import com.lansarix.heimao.enums.SelfMessageTypeEnum
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.SelfMessageAdapter
import kotlinx.android.synthetic.main.activity_self_message.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

/**
 * 消息中心页面
 */
class SelfMessageActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Stays null until the first renderMessages call. That null is how renderMessages tells the
     * first response from later ones.
     */
    private var adapter: SelfMessageAdapter? = null
    private var extraMessageData: SingleMessageListResponse? = null
    /**
     * Each request asks for 5 items. pageIndex is 1-based and holds the page most recently
     * requested.
     */
    private var pageSize = 5
    private var pageIndex = 1

    override fun setLayout() {
        setContentView(R.layout.activity_self_message)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.self_message)
    }

    override fun initListeners() {
    }

    override fun initData() {
        rv_self_message.layoutManager = LinearLayoutManager(activity)

        // The passed-in list is rendered as a refresh, so it builds the adapter right away. The
        // loadMessages(true) call that follows then replaces it with server data.
        extraMessageData = intent.extras?.getParcelable("key_self_message_data")
        if (extraMessageData != null) {
            // 渲染数据
            renderMessages(extraMessageData!!, true)
        }
        loadMessages(true)
    }

    private fun loadMessages(isRefresh: Boolean) {
        ApiClient.querySingleMessageList(activity, MessageListRequest(pageIndex, pageSize,
                1), object : Subscriber<SingleMessageListResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("querySingleMessageList:${e?.message}")
                // A failed load-more undoes the increment from onLoadMoreRequested. A refresh
                // error leaves the list as it is.
                if (!isRefresh) {
                    pageIndex--
                    adapter?.loadMoreFail()
                }
            }

            override fun onNext(response: SingleMessageListResponse?) {
                renderMessages(response, isRefresh)
            }
        })
    }

    private fun renderMessages(data: SingleMessageListResponse?, isRefresh: Boolean) {
        if (data != null && data.code == "200") {
            // Messages whose type matches ORDER get the order row type. Every other type, not only
            // coupons, gets the COUPON row.
            data.info?.forEach {
                it.myItemType = if (it.type == SelfMessageTypeEnum.ORDER.type) {
                    SingleMessageListResponse.SingleMessage.ORDER
                } else SingleMessageListResponse.SingleMessage.COUPON
            }
            // The first successful response builds the adapter and wires its listeners, and ends
            // load-more when that first page is already the last.
            if (adapter == null) {
                adapter = SelfMessageAdapter(activity, data.info)
                adapter?.setOnItemClickListener(this)
                adapter?.setOnLoadMoreListener(this, rv_self_message)
                adapter?.setEmptyView(R.layout.include_empty_message, rv_self_message)
                rv_self_message.adapter = adapter
                // Load-more ends once pageIndex reaches total. For example, with total 3, loading
                // page 3 ends it. A null total counts as 0, so it ends at once.
                if (pageIndex >= data.total ?: 0) {
                    adapter?.loadMoreEnd()
                }
            } else {
                if (isRefresh) {
                    // A refresh replaces the rows wholesale, while a load-more appends its page
                    // and clears the loading footer.
                    adapter?.replaceData(data.info)
                } else {
                    adapter?.addData(data.info)
                    adapter?.loadMoreComplete()
                }
                if (pageIndex >= data.total ?: 0) {
                    adapter?.loadMoreEnd()
                }
                // Turns load-more off when the rows do not fill the RecyclerView, so a short list
                // does not trigger paging.
                adapter?.disableLoadMoreIfNotFullPage(rv_self_message)
            }
        } else if (adapter == null) {
            // A response other than "200" before any list is shown sets up an empty adapter so the
            // empty view shows. Messages already shown stay; a failed load-more can be retried.
            adapter = SelfMessageAdapter(activity, ArrayList())
            adapter?.setOnItemClickListener(this)
            adapter?.setOnLoadMoreListener(this, rv_self_message)
            adapter?.setEmptyView(R.layout.include_empty_message, rv_self_message)
            rv_self_message.adapter = adapter
        } else if (!isRefresh) {
            // A non-"200" reply to a load-more is handled like an error: the page is stepped back
            // and the footer shows failure.
            pageIndex--
            adapter?.loadMoreFail()
        }
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val currentMessage = adapter?.messages?.get(position)
        // A coupon message opens the coupon list. Every other message opens order detail, with
        // targetId passed as "key_order_id".
        if (currentMessage != null && currentMessage.type == SelfMessageTypeEnum.COUPON.type) {
            startActivity<MyCouponActivity>()
        } else {
            startActivity<OrderDetailActivity>("key_order_id" to (currentMessage?.targetId!!))
        }
    }

    override fun onLoadMoreRequested() {
        // Raised before the request. A failed or non-"200" reply lowers it again.
        pageIndex++
        loadMessages(false)
    }

    override fun onRefresh() {
        // Resets to the first page, and the reply replaces the adapter's data instead of adding to
        // it.
        pageIndex = 1
        loadMessages(true)
    }

}
