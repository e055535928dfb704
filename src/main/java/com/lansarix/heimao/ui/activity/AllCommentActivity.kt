/*
 * Shows a paged list of product comments with an "all" or "with pictures" filter, loaded through
 * ApiClient.queryAllComment. Every load goes through requestComments: pull-to-refresh, the two
 * filter tabs and initData all restart at page 1, while onLoadMoreRequested advances pageNum
 * first. The subscriber updates the tab counts and styles, then setComments builds the adapter on
 * the first success or replaces or appends data afterwards. pageNum is shared state: it is raised
 * before a load-more request and lowered again if that request fails.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.AllCommentRequest
import com.lansarix.heimao.bean.response.AllCommentResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.GoodsRateAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_all_comment.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class AllCommentActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    /**
     * Picture-only filter flag, changed by the two tabs and read both when building the request
     * and in updateTabStyles.
     */
    private var imageOnly = false

    private var adapter: GoodsRateAdapter? = null
    //类型
    private var goodsType = "0"

    private var productId = ""

    private var grmId = ""

    /**
     * One-based page index sent with each request.
     */
    private var pageNum = 1

    private val pageSize = 20

    override fun setLayout() {
        setContentView(R.layout.activity_all_comment)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        ImageAnimationUtils.startAnimation(iv_refresh)
        requestComments(true)
    }

    /**
     * isRefresh controls both the page reset and how results are merged: true replaces the list,
     * false appends to it.
     */
    private fun requestComments(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        val allCommentRequest = AllCommentRequest(pageSize, pageNum, goodsType, productId, if (imageOnly) "1" else "", grmId)
        ApiClient.queryAllComment(
                this,
                allCommentRequest,
                object : Subscriber<AllCommentResponse>() {
                    override fun onNext(response: AllCommentResponse?) {
                        hideLoading(fl_loading)
                        adapter?.loadMoreComplete()
                        // Labels and styles change only on a "200" code; a failed refresh needs no
                        // rollback because pageNum was already reset to 1.
                        if (response?.code == "200") {
                            updateTabStyles()
                            tv_all.text = "全部(" + response?.totalCommentNum + ")"
                            tv_image.text = "有图(" + response?.pictureNum + ")"
                            setComments(response, isRefresh)
                        } else if (!isRefresh) {
                            // the page did not load: step back so that a retry asks for it again
                            pageNum -= 1
                            adapter?.loadMoreFail()
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Network errors follow the non-200 path: a refresh only stops the load-more
                    // state, while a failed page, e.g. pageNum 3, steps back to 2 so the next
                    // onLoadMoreRequested asks for page 3 again.
                    override fun onError(e: Throwable?) {
                        hideLoading(fl_loading)
                        if (isRefresh) {
                            adapter?.loadMoreComplete()
                        } else {
                            pageNum -= 1
                            adapter?.loadMoreFail()
                        }
                        LogUtils.logInfo("getAllComment:" + e?.message)
                    }

                }
        )
    }

    /**
     * 设置评论布局
     * @param response 返回结果
     * @param isRefresh 是否是刷新
     */
    private fun setComments(response: AllCommentResponse?, isRefresh: Boolean) {
        // The first successful response creates the adapter with its data and wires the empty view
        // and load-more listener; this branch does not run the last-page or short-page checks
        // below.
        if (adapter == null) {
            adapter = GoodsRateAdapter(activity, response?.info ?: ArrayList())
            adapter?.onItemClickListener = this
            adapter?.setEmptyView(R.layout.include_empty_comment, rv_comment)
            adapter?.setOnLoadMoreListener(this, rv_comment)
            rv_comment.adapter = adapter
        } else {
            if (isRefresh) {
                // A refresh swaps the whole list, so after switching tabs no rows from the other
                // filter remain.
                adapter?.replaceData(response?.info!!)
            } else {
                adapter?.addData(response?.info!!)
                adapter?.loadMoreComplete()
            }
            // Load-more stops once pageNum reaches response.total; e.g. with total 3, loading page
            // 3 ends it.
            if (pageNum >= response?.total!!) {
                adapter?.loadMoreEnd()
            }
            // Also turns load-more off when the rows do not fill the screen, so a short list does
            // not trigger it.
            adapter?.disableLoadMoreIfNotFullPage(rv_comment)
        }
    }

    override fun setupTitleBar() {

        bindTitleBarViews()
        setTitleText("全部评价")

        rv_comment.layoutManager = LinearLayoutManager(this)

    }

    override fun initListeners() {

        // Each tab sets the filter before requesting, because requestComments reads imageOnly when
        // it builds the request.
        tv_all.onClick {
            imageOnly = false
            requestComments(true)
        }

        tv_image.onClick {
            imageOnly = true
            requestComments(true)
        }
    }

    override fun initData() {

        // The three values come from the launching intent and must be set before the first
        // request, which sends them.
        goodsType = intent.extras.getString("key_goods_type")

        productId = intent.extras.getString("key_product_id")

        grmId = intent.extras.getString("key_grm_id")

        requestComments(true)
    }

    /**
     * 标题 all,img 切换状态样式
     */
    private fun updateTabStyles() {

        // The selected tab gets black text on yellow; the other gets gray text on white.
        tv_all.setTextColor(getCompatColor(if (imageOnly) R.color.gray_666666 else R.color.text_black))

        tv_image.setTextColor(getCompatColor(if (imageOnly) R.color.text_black else R.color.gray_666666))

        tv_all.setBackgroundResource(if (imageOnly) R.drawable.shape_order_white_corners else R.drawable.shape_order_yellow_corners)

        tv_image.setBackgroundResource(if (imageOnly) R.drawable.shape_order_yellow_corners else R.drawable.shape_order_white_corners)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * The page is advanced before the request; the subscriber lowers it again if the page fails.
     */
    override fun onLoadMoreRequested() {
        pageNum += 1
        requestComments(false)
    }
}
