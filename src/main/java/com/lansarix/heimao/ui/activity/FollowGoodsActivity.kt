/*
 * Shows the user's followed goods as a paged list with pull-to-refresh, load-more and a per-row
 * delete menu that a long press reveals. All data goes through loadGoodsList: a refresh resets
 * pageNum to 1 and replaces the rows, while load-more raises pageNum first and appends, stepping
 * it back if that page fails. The adapter is built on the first successful response and reused
 * after that, with this activity set as its click, long-click, child-click and load-more listener.
 * Open delete menus are collapsed on drag, on taps, on refresh and before a product opens. A tap
 * on a row's child view asks the server to cancel that follow.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.CancelFollowGoodsRequest
import com.lansarix.heimao.bean.request.FollowGoodsListRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.FollowGoodsListResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.adapter.FollowGoodsAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

/**
 * 收藏的货品界面
 */
class FollowGoodsActivity : BaseActivity(),
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {

    // 每页数据量
    private var pageSize = 10

    // 当前页数
    var pageNum = 1

    /**
     * Stays null until the first successful load builds it, so every use goes through a safe call.
     */
    var adapter: FollowGoodsAdapter? = null
    private lateinit var emptyView: View
    /**
     * Latest successful response, stored by onNext.
     */
    private var response: FollowGoodsListResponse? = null

    override fun setLayout() {
        setContentView(R.layout.activity_follow_goods)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("我的收藏")
        findViewById<RecyclerView>(R.id.rv_follow_goods_list).layoutManager =
            LinearLayoutManager(this)
        // lateinit, so it must be inflated before initListeners wires its click and before a
        // successful load attaches it to the adapter.
        emptyView = layoutInflater.inflate(R.layout.include_empty_follow, null, false)
    }

    override fun initListeners() {
        findViewById<SmartRefreshLayout>(R.id.srl_follow_goods_list).setOnRefreshListener(this)
        // Tapping the empty-list area closes every activity but MainActivity and switches it to
        // the home tab; the cast expects a MainActivity to still be in the stack.
        emptyView.findViewById<View>(R.id.fl_empty_area)
            .onClick {
                ActivityStack.finishAllExcept(MainActivity::class.java)
                (ActivityStack.findActivity(MainActivity::class.java) as MainActivity).showHomeTab()
            }
        findViewById<RecyclerView>(R.id.rv_follow_goods_list).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView?,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag hides any open delete menu so it does not scroll along with the
                // list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    collapseDeleteMenus()
                }
            }
        })

        findViewById<SmartRefreshLayout>(R.id.srl_follow_goods_list).onClick {
            collapseDeleteMenus()
        }
    }

    override fun initData() {
        loadGoodsList(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // A refresh always starts again from the first page.
        pageNum = 1
        ImageAnimationUtils.startAnimation(findViewById<ImageView>(R.id.iv_refresh))
        collapseDeleteMenus()
        loadGoodsList(true)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // grmId and type identify the follow to cancel; the row position is passed along with the
        // request.
        val followGoods =
            adapter?.getItem(position) as FollowGoodsListResponse.FollowGoods
        val request = CancelFollowGoodsRequest(
            followGoods.grmId,
            followGoods.type
        )
        ApiClient.cancelFollowGoodsWithIndex(this, request, position)
    }


    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        adapter?.let {
            // When this row's delete menu is showing, the first tap only closes the menus and does
            // not open the product.
            val deleteBg = adapter.getViewByPosition(position, R.id.ll_delete_bg)
            if (deleteBg != null && deleteBg.visibility == View.VISIBLE) {
                collapseDeleteMenus()
                return
            }
        }

        val followGoods =
            adapter?.getItem(position) as FollowGoodsListResponse.FollowGoods
        val request = ProductDetailRequest(followGoods.grmId, followGoods.type, followGoods.killCode)
        collapseDeleteMenus()
        Navigator.openGoodsInfo(this, request)
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        collapseDeleteMenus()
        // Closes the other rows first, then shows the pressed row's menu; returning true consumes
        // the long press.
        adapter?.getViewByPosition(position, R.id.ll_delete_bg)?.visibility = View.VISIBLE
        return true
    }

    override fun onLoadMoreRequested() {
        // Raised before the request, so 1 becomes 2 and page 2 is asked for; a failure sets it
        // back to 1.
        pageNum += 1
        loadGoodsList(false)
    }

    /**
     * 加载列表数据
     */
    fun loadGoodsList(isRefresh: Boolean) {
        val request = FollowGoodsListRequest(pageSize, pageNum)
        ApiClient.queryFollowGoodsList(this, request, object :
            Subscriber<FollowGoodsListResponse>() {
            override fun onCompleted() {
            }

            override fun onNext(response: FollowGoodsListResponse?) {
                hideLoading(findViewById<FrameLayout>(R.id.fl_loading))
                // The refresh or load-more indicator is stopped before the result is checked, so
                // it ends whether or not the server accepted the call.
                if (isRefresh) {
                    stopRefreshing(
                        findViewById<SmartRefreshLayout>(R.id.srl_follow_goods_list),
                        findViewById<ImageView>(R.id.iv_refresh)
                    )
                } else {
                    adapter?.loadMoreComplete()
                }
                // Only a non-null response with code "200" counts as success.
                if (response != null && response.code == "200") {
                    this@FollowGoodsActivity.response = response
                    // The first success builds the adapter from info, or from an empty list when
                    // info is null; the empty view then shows when there are no rows.
                    if (adapter == null) {
                        adapter = FollowGoodsAdapter(activity, response.info ?: ArrayList())
                        adapter?.onItemClickListener = this@FollowGoodsActivity
                        adapter?.onItemLongClickListener = this@FollowGoodsActivity
                        adapter?.onItemChildClickListener = this@FollowGoodsActivity
                        adapter?.setOnLoadMoreListener(
                            this@FollowGoodsActivity,
                            findViewById<RecyclerView>(R.id.rv_follow_goods_list)
                        )
                        adapter?.emptyView = emptyView
                        findViewById<RecyclerView>(R.id.rv_follow_goods_list).adapter = adapter
                    } else {
                        // Later successes replace the rows on a refresh and append them on
                        // load-more.
                        if (isRefresh) {
                            adapter?.replaceData(response.info!!)
                        } else {
                            adapter?.addData(response.info!!)
                            adapter?.loadMoreComplete()
                        }
                        // Once pageNum reaches response.total, load-more ends; with total 3,
                        // loading page 3 ends it.
                        if (pageNum >= response.total!!) {
                            adapter?.loadMoreEnd()
                        }
                        // Turns load-more off when the rows do not fill the list.
                        adapter?.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_follow_goods_list))
                    }
                } else if (!isRefresh) {
                    // the page did not load: step back so that a retry asks for it again
                    pageNum -= 1
                    adapter?.loadMoreFail()
                }
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("getFollowGoodsList:" + e?.message)
                hideLoading(findViewById<FrameLayout>(R.id.fl_loading))
                if (isRefresh) {
                    stopRefreshing(
                        findViewById<SmartRefreshLayout>(R.id.srl_follow_goods_list),
                        findViewById<ImageView>(R.id.iv_refresh)
                    )
                } else {
                    // A failed request is rolled back the same way as a rejected page.
                    pageNum -= 1
                    adapter?.loadMoreFail()
                }
            }
        })
    }

    /**
     * Hides the delete background for each index in adapter.goods; a position that gives no view
     * yields null and the safe call skips it.
     */
    private fun collapseDeleteMenus() {
        if (CollectionUtils.isNotEmpty(adapter?.goods)) {
            for (i in 0 until adapter?.goods?.size!!) {
                adapter?.getViewByPosition(i, R.id.ll_delete_bg)?.visibility =
                    View.GONE
            }
        }
    }
}
