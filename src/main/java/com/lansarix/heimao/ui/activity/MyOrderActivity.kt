/*
 * Shows the user's orders as a paged list filtered by a row of tabs, and runs the action buttons
 * on each order. initData, a tab click, pull-to-refresh and refreshOrders all load page 1 through
 * loadOrders, whose result replaces the list in updateOrderList. Scrolling to the end advances
 * pageNum and appends the next page. pageNum is shared state: it is set before each request and
 * stepped back when a load-more fails. Button taps on a row go to OrderActions, chosen by the
 * button and the order's status.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.base.adapter.listener.ItemClickListener
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.convert.OrderConvert
import com.lansarix.heimao.bean.request.ConfirmReceivingRequest
import com.lansarix.heimao.bean.request.OrderListRequest
import com.lansarix.heimao.bean.response.OrderListResponse
import com.lansarix.heimao.enums.OrderStatusEnum
import com.lansarix.heimao.enums.OrderTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.OrderActions
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.adapter.OrderAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_order.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener, OnRefreshListener {

    /**
     * Built on the first successful response; later responses only replace or append its data.
     */
    private var orderAdapter: OrderAdapter? = null   //订单列表适配器
    private lateinit var emptyView: View  //订单列表空数据
    private val tabTitles = listOf(R.string.all, R.string.wait_pay, R.string.wait_receiver, R.string.finished, R.string.canceled)  //tab标题列表
    private val magicIndicatorHelper = FragmentContainerHelper()  //魔法指示器
    /**
     * Overwritten from the intent in initData and by tab clicks; its queryType is sent with every
     * list request.
     */
    private var orderType = OrderTypeEnum.ALL  //订单类型
    /**
     * 1-based. It is raised before a load-more request and lowered again if that request fails, so
     * a retry asks for the same page.
     */
    private var pageNum = 1            //当前页码
    private val pageSize = 10   //每页结果数

    //刷新订单列表
    private fun updateOrderList(response: OrderListResponse?, refresh: Boolean) {
        // On the first response the adapter is built with that page and its listeners are
        // attached; the end-of-data check below runs only on later responses.
        if (orderAdapter == null) {
            orderAdapter = OrderAdapter(this, response?.orderList)
            orderAdapter?.onItemClickListener = this  //列表点击事件
            orderAdapter?.onItemChildClickListener = this   //列表子项点击
            orderAdapter?.setOnLoadMoreListener(this, rv_order)  //加载更多
            rv_order.adapter = orderAdapter
            orderAdapter?.emptyView = emptyView   //空数据是否可见
        } else {
            // A refresh replaces all rows and scrolls back to the top; a load-more appends the
            // rows and closes the footer.
            if (refresh) {
                orderAdapter?.replaceData(response?.orderList!!)  //刷新数据
                rv_order?.scrollToPosition(0)
            } else {
                orderAdapter?.addData(response?.orderList!!)
                orderAdapter?.loadMoreComplete()
            }
            // Ends paging once the current page reaches the response's total: with total 3,
            // loading page 3 gives 3 >= 3, so the footer shows the end and no further requests are
            // made.
            if (pageNum >= response?.total!!) {
                orderAdapter?.loadMoreEnd()
            }
            orderAdapter?.disableLoadMoreIfNotFullPage(rv_order)
        }
    }

    //打开主页
    private fun openMainActivity() {
        // Closes every activity except MainActivity, then switches the remaining MainActivity to
        // its home tab.
        ActivityStack.finishAllExcept(MainActivity::class.java)
        (ActivityStack.findActivity(MainActivity::class.java) as MainActivity).showHomeTab()
    }

    //MagicIndicator 点击事件
    override fun onItemClick(view: View, type: Int) {
        // Maps the tab's type code to an OrderTypeEnum. An unmatched code keeps the previous
        // orderType, but the list is still reloaded from page 1.
        if (type == OrderTypeEnum.ALL.type) {
            orderType = OrderTypeEnum.ALL
        } else if (type == OrderTypeEnum.WAIT_PAYMENT.type) {
            orderType = OrderTypeEnum.WAIT_PAYMENT
        } else if (type == OrderTypeEnum.WAIT_RECEIVE_GOODS.type) {
            orderType = OrderTypeEnum.WAIT_RECEIVE_GOODS
        } else if (type == OrderTypeEnum.FINISHED.type) {
            orderType = OrderTypeEnum.FINISHED
        } else if (type == OrderTypeEnum.CANCELED.type) {
            orderType = OrderTypeEnum.CANCELED
        }
        pageNum = 1
        loadOrders(true, pageNum)
    }

    /**
     * Storing page here lets callers such as refreshOrders reset paging by passing 1.
     */
    fun loadOrders(refresh: Boolean, page: Int) {
        pageNum = page
        //查询订单列表
        val orderListRequest = OrderListRequest(page, pageSize, orderType?.queryType)
        ApiClient.queryOrderList(this, orderListRequest, object : Subscriber<OrderListResponse>() {
            override fun onNext(response: OrderListResponse?) {
                // Both callbacks hide the loading view and close the indicator that started the
                // load: the pull-to-refresh spinner for a refresh, the load-more footer otherwise.
                hideLoading(fl_loading)
                if (refresh) {
                    stopRefreshing(srl_content, iv_refresh)
                } else {
                    orderAdapter?.loadMoreComplete()
                }
                // The server result code is compared as a string; any other code shows its
                // message, and a load-more marks its page failed.
                if (response?.code == "200") {
                    updateOrderList(response, refresh)
                } else {
                    showToast(response?.msg)
                    if (!refresh) {
                        // the page did not load: step back so that a retry asks for it again
                        pageNum--
                        orderAdapter?.loadMoreFail()
                    }
                }
            }

            override fun onCompleted() {

            }

            // A transport error is logged. A failed refresh leaves the current rows in place; a
            // failed load-more steps pageNum back so the page is requested again.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("queryOrderList:" + e?.message)
                hideLoading(fl_loading)
                if (refresh) {
                    stopRefreshing(srl_content, iv_refresh)
                } else {
                    pageNum--
                    orderAdapter?.loadMoreFail()
                }
            }
        })
    }

    override fun setLayout() {
        setContentView(R.layout.activity_my_order)
    }

    //刷新事件
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // Starts the refresh icon's animation; stopRefreshing in the request callbacks stops it.
        ImageAnimationUtils.startAnimation(iv_refresh)
        pageNum = 1
        loadOrders(true, pageNum)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.my_order)
        //初始化tab
        mi_tabs.navigator = TabIndicatorFactory.createClickableNavigator(this, magicIndicatorHelper, tabTitles, this)
        // The indicator is attached before handlePageSelected, so the highlighted tab is the one
        // whose index equals orderType.type.
        magicIndicatorHelper.attachMagicIndicator(mi_tabs)
        //当前点击
        magicIndicatorHelper.handlePageSelected(orderType.type)
        //初始化列表
        rv_order.layoutManager = LinearLayoutManager(this)
        rv_order.itemAnimator = DefaultItemAnimator()
        //默认为空布局
        // emptyView is lateinit and must be set here before initListeners reads it.
        emptyView = layoutInflater.inflate(R.layout.include_empty_order, null, false)
    }

    override fun initListeners() {
        // The empty view's button leaves the order list and goes back to the home tab.
        this.emptyView.findViewById<View>(R.id.btn_go).onClick {
            openMainActivity()
        }
        srl_content.setOnRefreshListener(this)
    }

    override fun initData() {
        // The intent must carry an OrderTypeEnum under this key. The first load uses the initial
        // pageNum of 1.
        orderType = intent.extras?.get("key_order_type") as OrderTypeEnum
        loadOrders(true, pageNum)
    }

    /**
     * Reloads page 1 of the current tab and replaces the list.
     */
    fun refreshOrders() {
        loadOrders(true, 1)
    }

    //列表子项点击事件
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The row is looked up by its adapter position in the adapter's orderList.
        val info = orderAdapter?.orderList?.get(position)
        // Each row has three buttons whose action depends on the order status. The left one
        // cancels an unpaid or undelivered order, shows logistics while awaiting receipt, or
        // deletes a finished or cancelled order.
        if (view?.id == R.id.tv_btn_left) {
            when (OrderStatusEnum.getOrderStatusEnum(info?.status?.toInt())) {
                OrderStatusEnum.WAIT_PAYMENT, OrderStatusEnum.WAIT_DELIVER_GOODS ->      //待付款
                    OrderActions.showCancelOrderDialog(this, info)
                OrderStatusEnum.WAIT_RECEIVE_GOODS -> OrderActions.showLogistics(this, info)   //待收货
                OrderStatusEnum.WAIT_COMMENT, OrderStatusEnum.COMMENTED, OrderStatusEnum.CANCELED ->   //待评价
                    OrderActions.showDeleteOrderDialog(this, info?.orderId)
            }
        } else if (view?.id == R.id.tv_btn_middle) {
            // The middle button is handled only for the commented, awaiting-comment and cancelled
            // statuses, where it reorders.
            when (OrderStatusEnum.getOrderStatusEnum(info?.status?.toInt())) {
                OrderStatusEnum.WAIT_COMMENT, OrderStatusEnum.COMMENTED, OrderStatusEnum.CANCELED ->   //待评价,已评价,已取消
                    OrderActions.reorder(activity, info)
            }
        } else if (view?.id == R.id.tv_btn_right) {
            when (OrderStatusEnum.getOrderStatusEnum(info?.status?.toInt())) {
                // Payment needs the list item converted to the payment order form first.
                OrderStatusEnum.WAIT_PAYMENT -> {     //待付款
                    OrderActions.payNiceProductOrder(this, OrderConvert.orderListConvert(info))
                }
                OrderStatusEnum.WAIT_DELIVER_GOODS ->   //待发货
                    OrderActions.showDeliverGoodsReminder(this)
                OrderStatusEnum.WAIT_RECEIVE_GOODS -> {   //待收货
                    val orderId = info?.orderId
                    // Confirming receipt sends the order id and bill number together with grmId
                    // and source from the first goods item.
                    val grmId = info?.goodsList?.get(0)?.grmId
                    val billNo = info?.billNo
                    val source = info?.goodsList?.get(0)?.source
                    val confirmReceivingRequest = ConfirmReceivingRequest(orderId, grmId, billNo, source)
                    OrderActions.showConfirmReceivingDialog(this, confirmReceivingRequest)
                }
                OrderStatusEnum.WAIT_COMMENT ->                         //待评价
                    OrderActions.showOrderListComment(activity, info)
                // Terminal statuses, including returned and bought-out orders, offer reorder on
                // the right button.
                OrderStatusEnum.COMMENTED, OrderStatusEnum.CANCELED, OrderStatusEnum.RETURNED, OrderStatusEnum.BUYOUT ->      //已评价,已取消,已退货,回购
                    OrderActions.reorder(activity, info)
            }
        }
    }

    //列表项点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Opens the order's detail screen with its id.
        val orderId = orderAdapter?.orderList?.get(position)?.orderId
        startActivity<OrderDetailActivity>("key_order_id" to orderId!!)
    }

    //加载更多
    override fun onLoadMoreRequested() {
        // Requests the next page, which is appended to the list; loadOrders lowers pageNum again
        // if the request fails.
        pageNum++
        loadOrders(false, pageNum)
    }

    override fun onRestart() {
        super.onRestart()

    }
}
