/*
 * Shows the details of one order. initData reads the order id from the intent extras, and
 * loadOrderDetail fetches the order through ApiClient. A reply whose code is "200" is stored in
 * response, and bindOrderView then fills the views and sets the labels and visibility of three
 * action buttons according to the order status. The left, middle and right click handlers switch
 * on that same status to choose an OrderActions call. In the payment and receiving wait states an
 * OrderCountDownTimer rewrites the status text every second and reloads when it ends; onRestart
 * also reloads.
 */
package com.lansarix.heimao.ui.activity

import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.convert.OrderConvert
import com.lansarix.heimao.bean.request.ConfirmReceivingRequest
import com.lansarix.heimao.bean.request.OrderDetailRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.OrderDetailResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.OrderStatusEnum
import com.lansarix.heimao.enums.PayTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.DialogHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.OrderActions
import com.lansarix.heimao.tools.SystemUtils
import com.lansarix.heimao.tools.TimeUtils
import com.lansarix.heimao.ui.adapter.OrderDetailGoodsAdapter
import com.lansarix.heimao.ui.adapter.OrderDetailInsuranceAdapter
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber

/**
 * 订单详情
 */
class OrderDetailActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Holds the last reply whose code was "200". It is replaced only on success, so after a failed
     * reload the old data stays on screen and the click handlers keep acting on it.
     */
    private var response: OrderDetailResponse? = null
    /**
     * Taken from the "key_order_id" extra. It is null when the activity was started without
     * extras, and it is passed unchanged into every OrderDetailRequest.
     */
    private var orderId: String? = null
    /**
     * Kept so that each reload and onDestroy can cancel the running countdown. A stale timer would
     * otherwise keep writing status text and trigger its own reload when it finishes.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun setLayout() = setContentView(R.layout.activity_order_detail)

    /**
     * Both lists have nested scrolling turned off and a fixed size. They are bound again on every
     * successful load, so each reload replaces their adapters.
     */
    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.order_detail)
        rv_goods_list.layoutManager = LinearLayoutManager(this)
        rv_insurance.layoutManager = LinearLayoutManager(this)
        rv_goods_list.isNestedScrollingEnabled = false
        rv_insurance.isNestedScrollingEnabled = false
        rv_insurance.setHasFixedSize(true)
        rv_goods_list.setHasFixedSize(true)
    }

    override fun initListeners() {
        // Copies whatever order number is currently shown, which stays at the layout's initial
        // text until a load succeeds.
        tv_copy_order_number.onClick { SystemUtils.copyToClipboard(this@OrderDetailActivity, tv_order_number.text.toString()) }
        ll_service_phone.onClick { DialogHelper.showCallServiceDialog(this@OrderDetailActivity) }
        ll_service_online.onClick { startActivity(MQIntentBuilder(activity).build()) }
        // The three buttons have no fixed meaning: each handler asks the current status what to
        // do, matching the labels bindOrderView set for that status.
        tv_left_btn.onClick { performLeftAction() }
        tv_middle_btn.onClick { performMiddleAction() }
        tv_right_btn.onClick { performRightAction() }
    }

    override fun initData() {
        val extras = intent.extras
        // Safe calls keep a missing extras bundle from throwing, leaving orderId null.
        orderId = extras?.getString("key_order_id")
        loadOrderDetail()
    }

    fun loadOrderDetail() {
        // Used by initData, onRestart and the timer's onFinish, so several requests can be issued
        // over the screen's lifetime.
        ApiClient.queryOrderDetail(this, OrderDetailRequest(orderId), object : Subscriber<OrderDetailResponse>() {
            override fun onNext(resp: OrderDetailResponse?) {
                fl_loading.visibility = View.GONE
                // The old timer is cancelled before binding because bindOrderView may start a new
                // one; two live timers would both write the text and both reload. The cancel also
                // happens for a non-"200" code, so the countdown then stops on its last value.
                countDownTimer?.cancel()

                // The code is compared as a string. Any other code leaves response and the views
                // as they were.
                if (resp?.code == "200") {
                    response = resp
                    bindOrderView()
                }
            }

            override fun onCompleted() {}

            // Every error hides the loader and is logged. Only an IndexOutOfBoundsException leaves
            // the screen: it finishes a ConfirmOrderActivity if one is on the stack, otherwise
            // calls loadOrders(true, 1) on a MyOrderActivity if present, and then goes back.
            override fun onError(e: Throwable?) {
                fl_loading.visibility = View.GONE
                LogUtils.logInfo("getOrderDetail:" + e?.message)

                if (e is IndexOutOfBoundsException) {
                    if (ActivityStack.findActivity(ConfirmOrderActivity::class.java) != null) {
                        ActivityStack.findActivity(ConfirmOrderActivity::class.java)?.finish()
                    } else if (ActivityStack.findActivity(MyOrderActivity::class.java) != null) {
                        (ActivityStack.findActivity(MyOrderActivity::class.java) as MyOrderActivity).loadOrders(true, 1)
                    }
                    // Called whether or not either activity was found on the stack.
                    onBackPressed()
                }
            }
        })
    }

    /**
     * 绑定订单详情
     */
    private fun bindOrderView() {
        // Reads source from the first goods item only, yielding null when response, the list or
        // that first item is null. One item's source thus classifies the whole order.
        val source = if (response == null || response?.goodslist == null || response?.goodslist!![0] == null) null else response?.goodslist!![0]?.source
        // True only when source equals HomeClassifyEnum.NICE_PRODUCT.type. It hides the insurance
        // total row and shows some buttons that other orders lack.
        val isNiceContainer = TextUtils.equals(source, HomeClassifyEnum.NICE_PRODUCT.type)
        // Item positions in this adapter map straight to goodslist indexes, which onItemClick
        // relies on.
        val goodsAdapter = OrderDetailGoodsAdapter(this, response?.goodslist)
        goodsAdapter.setOnItemClickListener(this)
        rv_goods_list.adapter = goodsAdapter
        // The status arrives as a string and is parsed with toInt. The button switch below and all
        // three click handlers repeat this same lookup.
        tv_order_status.text = getString(OrderStatusEnum.getOrderStatusEnum(response?.detailInfo?.status?.toInt())?.textId!!)
        tv_name.text = response?.detailInfo?.acceptName
        tv_phone_number.text = response?.detailInfo?.acceptTelno
        tv_address_detail.text = response?.detailInfo?.acceptAddress
        // Each amount is joined to "¥" by string concatenation, so a null amount prints as
        // "¥null".
        tv_goods_price_total.text = "¥" + response?.detailInfo?.totalAmount
        tv_freight_total.text = "¥" + response?.detailInfo?.totalFreight
        tv_preferential_total.text = "¥" + response?.detailInfo?.totalDiscount
        tv_insurance_total.text = "¥" + response?.detailInfo?.totalInsure
        tv_order_money.text = "¥" + response?.detailInfo?.payAmount
        tv_order_number.text = response?.detailInfo?.billNo
        tv_create_time.text = response?.detailInfo?.createTime
        // The pay type is parsed and looked up only when present. Otherwise the row keeps its
        // previous or initial text.
        if (!TextUtils.isEmpty(response?.detailInfo?.payType)) {
            tv_pay_type.text = PayTypeEnum.getPayTypeEnum(response?.detailInfo?.payType?.toInt())?.typeName
        }

        rv_insurance.adapter = OrderDetailInsuranceAdapter(this, response?.insureList)

        // Only hides the insurance list; nothing in this method shows it again.
        if (CollectionUtils.isEmpty(response?.insureList)) {
            setInsuranceHidden(true)
        }

        // The creation time row becomes visible only when the field is non-empty; otherwise it
        // keeps its layout visibility. The shipment row below follows the same rule.
        if (!TextUtils.isEmpty(response?.detailInfo?.createTime)) {
            tv_create_time.text = response?.detailInfo?.createTime
            ll_create_time.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(response?.detailInfo?.shipmentsTime)) {
            tv_deliver_goods_time.text = response?.detailInfo?.shipmentsTime
            ll_deliver_goods_time.visibility = View.VISIBLE
        }
        // Nice-product orders never show the insurance total row.
        ll_insurance_total.visibility = if (isNiceContainer) View.GONE else View.VISIBLE

        // Each branch sets text, background and visibility for all buttons it uses. Statuses
        // matching no branch leave the buttons as they were last set.
        when (OrderStatusEnum.getOrderStatusEnum(response?.detailInfo?.status?.toInt())) {
            OrderStatusEnum.WAIT_PAYMENT -> {
                // The code treats payTimeDiff as seconds and turns it into milliseconds, ticking
                // once per second; for example, 900 becomes 900000 ms, a 15-minute countdown. A
                // null payTimeDiff throws here.
                val time = response?.detailInfo?.payTimeDiff!!.times(1000)
                countDownTimer = OrderCountDownTimer(time, 1000).apply { start() }
                tv_left_btn.text = getString(R.string.cancel_order)
                tv_right_btn.text = getString(R.string.go_payment)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_yellow_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.text_black))
                tv_left_btn.visibility = View.VISIBLE
                tv_middle_btn.visibility = View.GONE
                tv_right_btn.visibility = View.VISIBLE
                tv_order_status_detail.visibility = View.VISIBLE
            }
            // No timer is started in this state. The status detail shows a fixed paid message, and
            // the cancel button appears only for nice-product orders.
            OrderStatusEnum.WAIT_DELIVER_GOODS -> {
                tv_order_status_detail.text = getString(R.string.payer_paid_detail)
                tv_left_btn.text = getString(R.string.cancel_order)
                tv_right_btn.text = getString(R.string.remind_deliver_goods)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.home_tabs_selected))
                tv_left_btn.visibility = if (isNiceContainer) View.VISIBLE else View.GONE
                tv_middle_btn.visibility = View.GONE
                tv_right_btn.visibility = View.VISIBLE
                tv_order_status_detail.visibility = View.VISIBLE
            }
            OrderStatusEnum.WAIT_RECEIVE_GOODS -> {
                // Same seconds-to-milliseconds conversion as the payment state, using
                // shipTimeDiff.
                val time = (response?.detailInfo?.shipTimeDiff?.times(1000))!!
                countDownTimer = OrderCountDownTimer(time, 1000).apply { start() }
                tv_left_btn.text = getString(R.string.show_logistics)
                tv_right_btn.text = getString(R.string.confirm_accept_goods)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_yellow_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.text_black))
                tv_left_btn.visibility = View.VISIBLE
                tv_middle_btn.visibility = View.GONE
                tv_right_btn.visibility = View.VISIBLE
                tv_order_status_detail.visibility = View.VISIBLE
            }
            // All three buttons are shown, and the status detail line is hidden because no
            // countdown runs.
            OrderStatusEnum.WAIT_COMMENT -> {
                tv_left_btn.text = getString(R.string.delete_order)
                tv_middle_btn.text = getString(R.string.show_logistics)
                tv_right_btn.text = getString(R.string.comment_order)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_middle_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.home_tabs_selected))
                tv_left_btn.visibility = View.VISIBLE
                tv_middle_btn.visibility = View.VISIBLE
                tv_right_btn.visibility = View.VISIBLE
                tv_order_status_detail.visibility = View.GONE
            }
            // The right button appears only for nice-product orders, so other orders show just
            // delete and show-comment.
            OrderStatusEnum.COMMENTED -> {
                tv_left_btn.text = getString(R.string.delete_order)
                tv_middle_btn.text = getString(R.string.show_comment)
                tv_right_btn.text = getString(R.string.show_logistics)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_middle_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.home_tabs_selected))
                tv_left_btn.visibility = View.VISIBLE
                tv_middle_btn.visibility = View.VISIBLE
                tv_right_btn.visibility = if (isNiceContainer) View.VISIBLE else View.GONE
                tv_order_status_detail.visibility = View.GONE
            }
            // These three statuses share one layout: delete is always shown, and the right button
            // only for nice-product orders.
            OrderStatusEnum.CANCELED, OrderStatusEnum.RETURNED, OrderStatusEnum.BUYOUT -> {
                tv_left_btn.text = getString(R.string.delete_order)
                tv_right_btn.text = getString(R.string.pay_again)
                tv_right_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_left_btn.setBackgroundResource(R.drawable.shape_order_white_corners)
                tv_right_btn.setTextColor(getCompatColor(R.color.home_tabs_selected))
                tv_left_btn.visibility = View.VISIBLE
                tv_middle_btn.visibility = View.GONE
                tv_right_btn.visibility = if (isNiceContainer) View.VISIBLE else View.GONE
                tv_order_status_detail.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * 倒计时定时器
     */
    inner class OrderCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The remaining time in milliseconds is cut to whole seconds, e.g. 125999 becomes
         * 125. The text shown depends on the status at each tick, so a reload that changes the
         * status changes the wording.
         */
        override fun onTick(millisUntilFinished: Long) {
            // The receiving-state text uses all four elements of the returned array, days through
            // seconds.
            if (response?.detailInfo?.status != null && response?.detailInfo?.status!!.toInt() == OrderStatusEnum.WAIT_RECEIVE_GOODS.status) {
                val time = TimeUtils.toDayHourMinuteSecond(millisUntilFinished / 1000)
                tv_order_status_detail.text = "还剩" + time[0] + "天" + time[1] + "时" + time[2] + "分" + time[3] + "秒\n自动确认收货"
            } else if (response?.detailInfo?.status != null && response?.detailInfo?.status!!.toInt() == OrderStatusEnum.WAIT_PAYMENT.status) {
                // The payment-state text uses only elements 1 and 2 of the returned array; element
                // 0 is not shown.
                val time = TimeUtils.toHourMinuteSecond(millisUntilFinished / 1000)
                tv_order_status_detail.text = "请在" + time[1] + "分" + time[2] + "秒内支付, 超时订单\n将会自动取消"
            }
        }

        /**
         * The reload cancels this timer in onNext. If the status is unchanged, bindOrderView
         * starts a fresh timer from the server's new remaining time; otherwise the new status's
         * buttons take over.
         */
        override fun onFinish() {
            loadOrderDetail()
        }
    }

    /**
     * Reads the goods item from response at the clicked position. It opens the product page with
     * that item's grmId, source and killCode, each of which is null if the lookup failed.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val goods = response?.goodslist?.get(position)
        val param = ProductDetailRequest(goods?.grmId, goods?.source, goods?.killCode)
        Navigator.openGoodsInfo(activity, param)
    }

    // 是否隐藏保险列表
    private fun setInsuranceHidden(hidden: Boolean) {
        rv_insurance.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * 左边按钮点击
     */
    private fun performLeftAction() {
        // Payment and shipping waits cancel the order, the receiving wait shows logistics, and the
        // finished or closed statuses delete the order by its id.
        when (OrderStatusEnum.getOrderStatusEnum(response?.detailInfo?.status?.toInt())) {
            OrderStatusEnum.WAIT_PAYMENT, OrderStatusEnum.WAIT_DELIVER_GOODS ->
                // 取消订单
                OrderActions.showCancelOrderDialog(this, response?.detailInfo)
            OrderStatusEnum.WAIT_RECEIVE_GOODS ->
                // 查看物流
                OrderActions.showLogistics(this, response)
            OrderStatusEnum.WAIT_COMMENT, OrderStatusEnum.COMMENTED, OrderStatusEnum.CANCELED, OrderStatusEnum.RETURNED, OrderStatusEnum.BUYOUT -> {
                val orderId = response?.detailInfo?.id
                // 删除订单
                OrderActions.showDeleteOrderDialog(this, orderId)
            }
            else -> {
            }
        }
    }

    /**
     * 中间按钮点击
     */
    private fun performMiddleAction() {
        // Only three statuses have a middle action; every other status ignores the tap.
        when (OrderStatusEnum.getOrderStatusEnum(response?.detailInfo?.status?.toInt())) {
            OrderStatusEnum.WAIT_COMMENT ->
                // 查看物流 (待评论状态)
                OrderActions.showLogistics(this, response)
            OrderStatusEnum.COMMENTED ->
                // 查看评论 (已评论状态)
                OrderActions.showDetailComments(activity, response)
            OrderStatusEnum.CANCELED ->
                // 重新下单 (已取消状态)
                OrderActions.reorder(activity, response)
            else -> {
            }
        }
    }

    /**
     * 右边按钮点击
     */
    private fun performRightAction() {
        // The action follows the status; the payment case first converts detailInfo through
        // OrderConvert before paying.
        when (OrderStatusEnum.getOrderStatusEnum(response?.detailInfo?.status?.toInt())) {
            OrderStatusEnum.WAIT_PAYMENT ->
                // 确认支付
                OrderActions.payNiceProductOrder(this, OrderConvert.orderDetailConvert(response?.detailInfo))
            OrderStatusEnum.WAIT_DELIVER_GOODS ->
                // 提醒发货
                OrderActions.showDeliverGoodsReminder(this@OrderDetailActivity)
            OrderStatusEnum.WAIT_RECEIVE_GOODS -> {
                val orderId = response?.detailInfo?.id
                // grmId and source come from the first goods item only, as in bindOrderView, and
                // become null when that item is absent.
                val grmId = response?.goodslist?.get(0)?.grmId
                val billNo = response?.detailInfo?.billNo
                val source = response?.goodslist?.get(0)?.source
                val params = ConfirmReceivingRequest(orderId, grmId, billNo, source)
                // 确认收货
                OrderActions.showConfirmReceivingDialog(this@OrderDetailActivity, params)
            }
            OrderStatusEnum.WAIT_COMMENT ->
                // 评论订单
                OrderActions.showCommentPage(activity, response)
            OrderStatusEnum.COMMENTED ->
                // 查看物流
                OrderActions.showLogistics(this, response)
            OrderStatusEnum.CANCELED, OrderStatusEnum.RETURNED, OrderStatusEnum.BUYOUT ->
                // 重新下单
                OrderActions.reorder(activity, response)
            else -> {
            }
        }
    }

    /**
     * Reloads on every return to this activity, so the status, buttons and timer reflect changes
     * made on other screens.
     */
    override fun onRestart() {
        super.onRestart()
        loadOrderDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick touches the views of a destroyed activity and no finish
        // starts another request.
        countDownTimer?.cancel()
    }
}
