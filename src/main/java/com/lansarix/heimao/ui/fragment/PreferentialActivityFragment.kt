/*
 * Shows a paged list of activity messages from ApiClient and opens a message's operationUrl in
 * H5Activity when it is tapped. Every load goes through loadActivityMessages, which sends the
 * shared page and pageSize fields. initData and onRefresh ask for page 1 as a refresh, while
 * onLoadMoreRequested raises page first and appends. The adapter is built from the first
 * successful reply, so its click and load-more listeners exist only from then on.
 */
package com.lansarix.heimao.ui.fragment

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
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.adapter.PreferentialActivityAdapter
import kotlinx.android.synthetic.main.activity_preferential_activity.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

class PreferentialActivityFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Null until the first "200" reply; a refresh that gets any other code rebuilds it empty.
     */
    private var adapter: PreferentialActivityAdapter? = null

    //首次请求默认页面
    private var pageSize = 5
    /**
     * One-based page of the last request; load-more raises it before sending, and a failed
     * load-more lowers it again.
     */
    private var page = 1

    private fun loadActivityMessages(refresh: Boolean) {
        ApiClient.queryActivityMessageList(baseActivity,
                MessageListRequest(page, pageSize, 1), object : Subscriber<ActivityMessageListResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("queryActivityMessageList:${e?.message}")
                this@PreferentialActivityFragment.hideLayout(fl_loading)
                // A failed page is asked for again from the footer.
                if (!refresh) {
                    // Undoes the increment from onLoadMoreRequested: at page 2 a request for 3
                    // fails, page returns to 2, and the retry asks for 3 again.
                    page--
                    adapter?.loadMoreFail()
                }
            }

            override fun onNext(response: ActivityMessageListResponse?) {
                this@PreferentialActivityFragment.hideLayout(fl_loading)
                if (response?.code == "200") {
                    if (null == adapter) {
                        // The first successful reply builds the adapter straight from info, and
                        // the end-of-list check below runs only for later replies.
                        adapter = PreferentialActivityAdapter(baseActivity, response?.info)
                        adapter?.onItemClickListener = this@PreferentialActivityFragment
                        adapter?.setOnLoadMoreListener(this@PreferentialActivityFragment, rv_preferential_activity)
                        adapter?.setEmptyView(R.layout.include_empty_message, rv_preferential_activity)
                        rv_preferential_activity.adapter = adapter
                    } else {
                        if (refresh) {
                            // Both branches need info to be non-null when code is "200", or the !!
                            // throws.
                            adapter?.replaceData(response?.info!!)
                        } else {
                            adapter?.addData(response?.info!!)
                            adapter?.loadMoreComplete()
                        }
                        // total is compared with the page number, so with total 3 the footer shows
                        // its end state once page 3 has loaded.
                        if (page >= response?.total!!) {
                            adapter?.loadMoreEnd()
                        }
                        // Turns load-more off when the rows do not fill the list, so a short list
                        // asks for no further pages.
                        adapter?.disableLoadMoreIfNotFullPage(rv_preferential_activity)
                    }
                } else if (!refresh) {
                    // A failed page keeps the rows shown; the footer asks for it again.
                    page--
                    adapter?.loadMoreFail()
                } else {
                    // Any code other than "200" swaps in an empty adapter so the empty view shows.
                    // This drops loaded items; the new adapter gets the same listeners.
                    adapter = PreferentialActivityAdapter(baseActivity, arrayListOf())
                    adapter?.onItemClickListener = this@PreferentialActivityFragment
                    adapter?.setOnLoadMoreListener(this@PreferentialActivityFragment, rv_preferential_activity)
                    adapter?.setEmptyView(R.layout.include_empty_message, rv_preferential_activity)
                    rv_preferential_activity.adapter = adapter
                }
            }
        })
    }

    /**
     * Only the layout manager is set here; the adapter is attached when the first reply arrives.
     */
    override fun initView(view: View) {
        rv_preferential_activity.layoutManager = LinearLayoutManager(baseActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preferential_activity

    }

    override fun initData() {
        loadActivityMessages(true)

    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads the fragment's own adapter, not the adapter argument; a row without an
        // operationUrl does nothing when tapped.
        val url = this.adapter?.activityList?.get(position)?.operationUrl

        if (!TextUtils.isEmpty(url)) {
            baseActivity.startActivity<H5Activity>("key_h5_url" to url!!)
        }
    }

    override fun onLoadMoreRequested() {
        page++
        loadActivityMessages(false)
    }

    override fun onRefresh() {
        // Starting again at page 1 makes the reply go through replaceData instead of addData.
        page = 1
        loadActivityMessages(true)
    }
}
