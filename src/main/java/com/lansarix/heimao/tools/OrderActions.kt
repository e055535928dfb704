/*
 * Wraps order actions called from activities. Each public method either opens a screen with data
 * built by OrderConvert, or shows a dialog whose confirm button calls ApiClient. Server results
 * arrive through an rx Subscriber. A response code of "200" counts as success, any other code
 * shows the response msg as a toast, and transport errors are only logged. After a confirm, delete
 * or cancel succeeds, refreshOrder reloads the calling screen. Both reorder paths fill a cart
 * request from the order's goods and, on success, leave the user on MainActivity's cart tab.
 */
package com.lansarix.heimao.tools

import android.text.TextUtils
import android.widget.Toast
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.convert.OrderConvert
import com.lansarix.heimao.bean.request.AddOrEditCartRequest
import com.lansarix.heimao.bean.request.CancelOrderRequest
import com.lansarix.heimao.bean.request.ConfirmReceivingRequest
import com.lansarix.heimao.bean.request.PayOrderRequest
import com.lansarix.heimao.bean.response.AddOrEditCartResponse
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.bean.response.OrderDetailResponse
import com.lansarix.heimao.bean.response.OrderListResponse
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.bean.response.SubmitOrderResponse
import com.lansarix.heimao.enums.AddCartTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.OrderStatusEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.ChoosePayTypeActivity
import com.lansarix.heimao.ui.activity.H5PayActivity
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MyOrderActivity
import com.lansarix.heimao.ui.activity.OrderCommentActivity
import com.lansarix.heimao.ui.activity.OrderCommentListActivity
import com.lansarix.heimao.ui.activity.OrderDetailActivity
import com.lansarix.heimao.ui.activity.ShowLogisticsActivity
import com.lansarix.heimao.ui.activity.ShowOrderCommentActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton
import rx.Subscriber

/**
 * 订单相关动作封装
 */
object OrderActions {

    /**
     * Read-only entry into the comment flow, reached by passing isComment as false.
     */
    fun showDetailComments(activity: BaseActivity?, resp: OrderDetailResponse?) {
        showCommentPage(activity, resp, false)
    }

    fun showCommentPage(activity: BaseActivity?, resp: OrderDetailResponse?, isComment: Boolean = true) {
        // A null response, a null goods list, or any count other than exactly one (zero, or say
        // three goods) goes to the list screen, carrying isComment. Only an order with exactly one
        // item goes to a single-item screen.
        if (resp == null || resp.goodslist == null || resp.goodslist!!.size != 1) {
            activity?.startActivity<OrderCommentListActivity>(
                "key_is_from_comment" to isComment,
                "key_order_info_list" to OrderConvert.orderDetailCommentConvert(resp))
        } else {
            // With a single item, isComment picks between the editor and the read-only view of the
            // existing comment.
            if (isComment)
                activity?.startActivity<OrderCommentActivity>(
                    "key_order_item_object" to OrderConvert.singleOrderDetailCommentConvert(resp))
            else
                activity?.startActivity<ShowOrderCommentActivity>(
                    "key_order_item_object" to OrderConvert.singleOrderDetailCommentConvert(resp))
        }
    }

    /**
     * Routes like showCommentPage but takes a list entry. Here isComment reaches only the list
     * screen, so a single-item order always opens OrderCommentActivity.
     */
    fun showOrderListComment(activity: BaseActivity?, orderInfo: OrderListResponse.OrderInfo?, isComment: Boolean = true) {
        if (orderInfo == null || orderInfo.goodsList == null || orderInfo.goodsList!!.size != 1) {
            activity?.startActivity<OrderCommentListActivity>("key_is_from_comment" to isComment,
                "key_order_info_list" to OrderConvert.orderListCommentConvert(orderInfo))
        } else {
            activity?.startActivity<OrderCommentActivity>(
                "key_order_item_object" to OrderConvert.singleOrderListCommentConvert(orderInfo))
        }
    }

    /**
     * Copies every goods entry into one cart request with the ADD type and an empty string list; a
     * null quantity stays null. If the order or its goods list is null, a request with an empty
     * goods list is still sent.
     */
    fun reorder(activity: BaseActivity?, orderDetail: OrderDetailResponse?) {
        val list = ArrayList<AddOrEditCartRequest.Goods>()
        if (orderDetail != null && orderDetail.goodslist != null) {
            for (goods in orderDetail.goodslist!!)
                list.add(AddOrEditCartRequest.Goods(goods.specification,
                    goods.grmId, goods.quantity?.toInt(), AddCartTypeEnum.ADD.type, ArrayList<String>()))
        }
        addOrEditCart(activity, AddOrEditCartRequest(orderDetail?.detailInfo?.source, list))
    }

    /**
     * Only the order detail and order list screens reload. The list reloads page 1. Any other
     * activity, or null, is left as is.
     */
    private fun refreshOrder(activity: BaseActivity?) {
        when (activity) {
            is OrderDetailActivity -> activity.loadOrderDetail()
            is MyOrderActivity -> activity.loadOrders(true, 1)
        }
    }

    fun showConfirmReceivingDialog(activity: BaseActivity, req: ConfirmReceivingRequest?) {
        activity.alert(R.string.ask_confirm_accept_goods) {
            // The receipt confirmation goes to the server only from the yes button; the no button
            // has an empty handler.
            yesButton { confirmReceiving(activity, req) }
            noButton { }
        }.show()
    }

    private fun confirmReceiving(activity: BaseActivity?, req: ConfirmReceivingRequest?) {
        ApiClient.confirmReceiving(activity, req, object: Subscriber<BaseResponse>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("confirmReceiving:${e?.message}")
            }
            override fun onNext(response: BaseResponse?) {
                // Success is decided by comparing the code as a string, so "200" refreshes the
                // screen and anything else, including a null response, falls to the toast.
                if (response?.code == "200") {
                    refreshOrder(activity)
                } else activity?.showToast(response?.msg)
            }
        })
    }

    fun showDeleteOrderDialog(activity: BaseActivity, orderId: String?) {
        activity.alert(R.string.ask_delete) {
            // Deletion runs only after the user accepts the prompt.
            yesButton { deleteOrder(activity, orderId) }
            noButton { }
        }.show()
    }

    private fun deleteOrder(activity: BaseActivity?, orderId: String?) {
        ApiClient.deleteOrder(activity, orderId, object: Subscriber<BaseResponse>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("deleteOrder:${e?.message}")
            }
            override fun onNext(response: BaseResponse?) {
                if (response?.code == "200") {
                    refreshOrder(activity)
                } else activity?.showToast(response?.msg)
            }
        })
    }

    fun showCancelOrderDialog(activity: BaseActivity, orderDetail: OrderDetailResponse.OrderDetail?) {
        // Builds the cancel request from the detail's own id, grmId, billNo and source. The status
        // is passed alongside it only to choose the message shown after success.
        val dialog = activity.alert("是否取消订单") {
            noButton { it.dismiss() }
            okButton {
                val request = CancelOrderRequest(orderDetail?.id, orderDetail?.grmId, orderDetail?.billNo, orderDetail?.source)
                cancelOrder(activity, orderDetail?.status, request)
            }
        }
        dialog.show()
    }

    fun showCancelOrderDialog(activity: BaseActivity, orderInfo: OrderListResponse.OrderInfo?) {
        val dialog = activity.alert("是否取消订单") {
            noButton { it.dismiss() }
            okButton {
                // A list entry has no top-level grmId or source, so both come from its first goods
                // entry.
                val request = CancelOrderRequest(orderInfo?.orderId,
                    orderInfo?.goodsList?.get(0)?.grmId, orderInfo?.billNo, orderInfo?.goodsList?.get(0)?.source)
                cancelOrder(activity, orderInfo?.status, request)
            }
        }
        dialog.show()
    }

    /**
     * The same handler serves both cancel dialogs; the status argument does not go into the
     * request.
     */
    private fun cancelOrder(activity: BaseActivity, status: String?, req: CancelOrderRequest) {
        ApiClient.cancelOrder(activity, req, object: Subscriber<BaseResponse>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("cancelOrder:${e?.message}")
            }
            override fun onNext(response: BaseResponse?) {
                if (response?.code == "200") {
                    // An order still waiting for payment gets a short confirmation. Any other
                    // status, such as a paid order, is treated as a refund request and gets a long
                    // toast. Both cases then refresh the screen.
                    if (TextUtils.equals(OrderStatusEnum.WAIT_PAYMENT.status.toString(), status)) {
                        activity.toast("取消成功")
                    } else {
                        Toast.makeText(activity, "已收到您的退款申请，示例商城将在48小时内把您的退款返回至您的原支付账户", Toast.LENGTH_LONG).show()
                    }
                    refreshOrder(activity)
                } else activity.showToast(response?.msg)
            }
        })
    }

    /**
     * Both showLogistics overloads put their converted data under the same "key_order_info" key,
     * so ShowLogisticsActivity reads either one the same way.
     */
    fun showLogistics(activity: BaseActivity, resp: OrderDetailResponse?) {
        activity.startActivity<ShowLogisticsActivity>("key_order_info" to OrderConvert.orderDetailToLogisticsConvert(resp))
    }

    fun showLogistics(activity: BaseActivity, orderInfo: OrderListResponse.OrderInfo?) {
        activity.startActivity<ShowLogisticsActivity>("key_order_info" to OrderConvert.orderListToLogisticsConvert(orderInfo))
    }

    fun showDeliverGoodsReminder(activity: BaseActivity) {
        activity.alert(R.string.deliver_good_remind) {
            // Informational only; the single button just dismisses the dialog.
            positiveButton(android.R.string.yes) { it.dismiss() }
        }.show()
    }

    fun reorder(activity: BaseActivity?, orderInfo: OrderListResponse.OrderInfo?) {
        val list = ArrayList<AddOrEditCartRequest.Goods>()
        if (orderInfo?.goodsList != null)
            for (goods in orderInfo.goodsList!!)
                list.add(AddOrEditCartRequest.Goods(goods.specification, goods.grmId, goods.quantity?.toInt(), AddCartTypeEnum.ADD.type, ArrayList<String>()))
        // The cart request's source is taken from the first goods entry, unlike the detail
        // overload, which reads it from detailInfo.
        addOrEditCart(activity, AddOrEditCartRequest(orderInfo?.goodsList?.get(0)?.source, list))
    }

    fun payNiceProductOrder(activity: BaseActivity, item: SubmitNiceProductOrderResponse?) {
        // NICE_PRODUCT orders go to the pay-type chooser with the whole item. Any other source,
        // including a null item, calls payOrder directly while a progress dialog is shown.
        if (HomeClassifyEnum.NICE_PRODUCT.type == item?.source) {
            activity.startActivity<ChoosePayTypeActivity>("key_order_item_object" to item)
        } else {
            val dialog = activity.indeterminateProgressDialog(R.string.verifying_)
            ApiClient.payOrder(activity, PayOrderRequest(item?.orderId, item?.grmId), object: Subscriber<SubmitOrderResponse>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    LogUtils.logInfo("payOrder:${e?.message}")
                    // The progress dialog is dismissed in both onError and onNext, because
                    // onCompleted does nothing and would otherwise leave it open.
                    dialog.dismiss()
                }
                override fun onNext(response: SubmitOrderResponse?) {
                    dialog.dismiss()
                    if (response?.code == "200") {
                        // The successful payOrder response itself is handed to the H5 payment
                        // screen.
                        activity.startActivity<H5PayActivity>("key_pay_object" to response)
                    } else activity.showToast(response?.msg)
                }
            })
        }
    }

    /**
     * Shared by both reorder overloads, so the result handling is the same whether the order came
     * from a detail or a list.
     */
    private fun addOrEditCart(activity: BaseActivity?, req: AddOrEditCartRequest) {
        ApiClient.addOrEditCart(activity, req, object: Subscriber<AddOrEditCartResponse>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("addOrEditCart:${e?.message}")
            }
            override fun onNext(response: AddOrEditCartResponse?) {
                handleAddToCartResponse(response)
            }

            private fun handleAddToCartResponse(response: AddOrEditCartResponse?) {
                if (response?.code == "200") {
                    (ActivityStack.findActivity(MainActivity::class.java) as MainActivity).showCartTab()
                    ActivityStack.finishAllExcept(MainActivity::class.java)
                } else activity?.showToast(response?.msg)
            }
        })
    }
}
