/*
 * Shows a paged list of activity messages with load-more. initData first binds any list passed in
 * the intent, then requests page 1 from the server. bindList builds the adapter on the first call
 * and afterwards replaces or appends data. pageIndex is shared state: it is raised before each
 * load-more request and lowered again when that request fails, so the next attempt asks for the
 * same page. Tapping an item opens its operation URL in H5Activity.
 */
package com.lansarix.heimao.ui.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.MessageListRequest
import com.lansarix.heimao.bean.response.ActivityMessageListResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.PreferentialActivityAdapter
import kotlinx.android.synthetic.main.activity_preferential_activity.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

class PreferentialActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var adapter: PreferentialActivityAdapter? = null
    private var messageResponse: ActivityMessageListResponse? = null
    /**
     * Number of items requested per page; it is sent together with pageIndex, which starts at 1.
     */
    private var pageSize = 5
    private var pageIndex = 1

    /**
     * 展示数据
     * @param response 回调
     * @param refresh 刷新
     */
    private fun bindList(response: ActivityMessageListResponse?, refresh: Boolean) {
        if (response?.code == "200") {
            // The first bind only builds the adapter and wires up click, load-more and the empty
            // view. When the intent data is missing or its code is not "200", the else-if branch
            // below builds the adapter over an empty list instead. Either way, the server reply
            // then reaches the update branch.
            if (adapter == null) {
                adapter = PreferentialActivityAdapter(activity, response?.info)
                adapter?.onItemClickListener = this@PreferentialActivity
                adapter?.setOnLoadMoreListener(this@PreferentialActivity, rv_preferential_activity)
                adapter?.setEmptyView(R.layout.include_empty_message, rv_preferential_activity)
                rv_preferential_activity.adapter = adapter
            } else {
                if (refresh) {
                    adapter?.replaceData(response?.info!!)
                } else {
                    adapter?.addData(response?.info!!)
                    adapter?.loadMoreComplete()
                }
                // Stops further load-more once pageIndex reaches the response total, or at once
                // when total is null; with a total of 3, loading page 3 ends it.
                if (pageIndex >= response?.total ?: 0) {
                    adapter?.loadMoreEnd()
                }
                // Turns load-more off when the loaded items don't fill the list.
                adapter?.disableLoadMoreIfNotFullPage(rv_preferential_activity)
            }
        } else if (adapter == null) {
            adapter = PreferentialActivityAdapter(activity, ArrayList())
            adapter?.onItemClickListener = this@PreferentialActivity
            adapter?.setOnLoadMoreListener(this@PreferentialActivity, rv_preferential_activity)
            adapter?.setEmptyView(R.layout.include_empty_message, rv_preferential_activity)
            rv_preferential_activity.adapter = adapter
        } else if (!refresh) {
            pageIndex--
            adapter?.loadMoreFail()
        }
    }

    /**
     * 加载消息列表
     * @param refresh 刷新
     */
    private fun loadMessages(refresh: Boolean) {
        ApiClient
                .queryActivityMessageList(activity, MessageListRequest(pageIndex, pageSize, 1), object : Subscriber<ActivityMessageListResponse>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {
                        LogUtils.logInfo("queryActivityMessageList:" + e?.message)
                        hideLoading(fl_loading)
                        // This is the same rollback as in bindList, applied to request errors
                        // rather than to a non-200 code.
                        if (!refresh) {
                            pageIndex--
                            adapter?.loadMoreFail()
                        }
                    }

                    override fun onNext(response: ActivityMessageListResponse?) {
                        hideLoading(fl_loading)
                        bindList(response, refresh)
                    }
                })
    }

    override fun setLayout() {
        setContentView(R.layout.activity_preferential_activity)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.preferential_activity)
    }

    override fun initListeners() {
    }

    override fun initData() {
        rv_preferential_activity.layoutManager = LinearLayoutManager(activity)
        messageResponse = intent.extras?.getParcelable("key_activity_message_data")
        bindList(messageResponse, true)
        loadMessages(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The qualified name is needed because the parameter adapter shadows the field; the item
        // is read from the field's activityList.
        val operationUrl = this@PreferentialActivity.adapter?.activityList?.get(position)?.operationUrl
        if (!TextUtils.isEmpty(operationUrl)) {
            startActivity<H5Activity>(
                    "key_h5_url" to operationUrl!!
            )
        }
    }

    override fun onLoadMoreRequested() {
        pageIndex++
        loadMessages(false)
    }

    /**
     * A refresh starts again from page 1 and replaces the list rather than appending to it.
     */
    override fun onRefresh() {
        pageIndex = 1
        loadMessages(true)
    }
}
