/*
 * Shows a paged list of the user's own messages, tags each one as an order or coupon row, and
 * opens the matching screen when a row is tapped. loadSelfMessages does all fetching with the
 * shared page and pageSize fields. initData and onRefresh ask for page 1 and replace the rows,
 * while onLoadMoreRequested raises page first and appends. The adapter is built from the first
 * successful reply and then reused.
 */
package com.lansarix.heimao.ui.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.MessageListRequest
import com.lansarix.heimao.bean.response.SingleMessageListResponse
import com.lansarix.heimao.enums.SelfMessageTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.activity.MyCouponActivity
import com.lansarix.heimao.ui.activity.OrderDetailActivity
import com.lansarix.heimao.ui.adapter.SelfMessageAdapter
import kotlinx.android.synthetic.main.activity_self_message.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

class SelfMessageFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Null until the first "200" reply; a refresh that gets any other code rebuilds it empty.
     */
    private var adapter: SelfMessageAdapter? = null

    //首次请求默认页面
    private var pageSize = 5
    /**
     * One-based page of the last request; raised before each load-more and lowered again when that
     * load-more fails.
     */
    private var page = 1

    private fun loadSelfMessages(refresh: Boolean) {
        ApiClient.querySingleMessageList(baseActivity,
                MessageListRequest(page, pageSize, 1), object : Subscriber<SingleMessageListResponse>() {
            override fun onCompleted() {

            }

            // Errors are logged and the list stays as it was; a failed page is asked for again
            // from the footer.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("querySingleMessageList:${e?.message}")
                if (!refresh) {
                    // At page 2 a load-more asks for 3; on failure page goes back to 2, so the
                    // footer retry asks for 3 again.
                    page--
                    adapter?.loadMoreFail()
                }
            }

            override fun onNext(response: SingleMessageListResponse?) {
                if (response?.code == "200") {
                    // The layout of each row comes from its type: the ORDER type maps to the ORDER
                    // item, and every other value maps to COUPON. The tags are set on the reply's
                    // objects before the adapter receives them.
                    response?.info!!.forEach { message ->
                        if (message.type == SelfMessageTypeEnum.ORDER.type) {
                            message.myItemType = SingleMessageListResponse.SingleMessage.ORDER
                        } else {
                            message.myItemType = SingleMessageListResponse.SingleMessage.COUPON
                        }
                    }
                    if (null == adapter) {
                        // The first reply builds the adapter straight from info, and the total
                        // check below runs only for later replies.
                        adapter = SelfMessageAdapter(baseActivity, response?.info)
                        adapter?.onItemClickListener = this@SelfMessageFragment
                        adapter?.setOnLoadMoreListener(this@SelfMessageFragment, rv_self_message)
                        adapter?.setEmptyView(R.layout.include_empty_message, rv_self_message)
                        rv_self_message.adapter = adapter
                    } else {
                        if (refresh) {
                            adapter?.replaceData(response?.info!!)
                        } else {
                            adapter?.addData(response?.info!!)
                            adapter?.loadMoreComplete()
                        }
                        // total is compared with the page number, so with total 4 the footer shows
                        // its end state once page 4 is in.
                        if (page >= response?.total!!) {
                            adapter?.loadMoreEnd()
                        }
                        // Stops load-more when the rows do not fill the list.
                        adapter?.disableLoadMoreIfNotFullPage(rv_self_message)
                    }
                } else if (!refresh) {
                    // A failed page keeps the rows shown; the footer asks for it again.
                    page--
                    adapter?.loadMoreFail()
                } else {
                    // Any code other than "200" swaps in an empty adapter so the empty view shows.
                    // This drops loaded items; the new adapter gets the same listeners.
                    adapter = SelfMessageAdapter(baseActivity, arrayListOf())
                    adapter?.onItemClickListener = this@SelfMessageFragment
                    adapter?.setOnLoadMoreListener(this@SelfMessageFragment, rv_self_message)
                    adapter?.setEmptyView(R.layout.include_empty_message, rv_self_message)
                    rv_self_message.adapter = adapter
                }
            }
        })
    }

    override fun initView(view: View) {
        rv_self_message.layoutManager = LinearLayoutManager(baseActivity)
        // Attaches whatever adapter the field holds. On the first view it is still null, and the
        // adapter is attached when the first reply arrives.
        rv_self_message.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_self_message

    }

    override fun initData() {
        loadSelfMessages(true)

    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Looks the row up in the fragment's own adapter, not in the adapter argument.
        val message = this.adapter?.messages?.get(position)

        // Only the COUPON type opens the coupon screen; every other message opens order details
        // with its targetId, which must be non-null.
        if (null != message && message.type == SelfMessageTypeEnum.COUPON.type) {
            baseActivity.startActivity<MyCouponActivity>()


        } else {
            baseActivity.startActivity<OrderDetailActivity>("key_order_id" to message?.targetId!!)

        }
    }

    override fun onLoadMoreRequested() {
        page++
        loadSelfMessages(false)
    }

    override fun onRefresh() {
        // Starting at page 1 makes the reply go through replaceData instead of addData.
        page = 1
        loadSelfMessages(true)
    }
}
