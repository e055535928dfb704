/*
 * Binds each order to an item_order row. From the order status it chooses which of three action
 * buttons (left, middle, right) appear, with their labels and styles, then fills a nested list of
 * the order's goods and sets the status, total and date text. convert casts the untyped item and
 * passes it to bindOrder, so the list must hold only OrderInfo objects. Button taps are registered
 * as child clicks, so the hosting screen handles them, while a tap on a goods row opens the order
 * detail screen.
 */
package com.lansarix.heimao.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.OrderListResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.OrderStatusEnum
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.OrderDetailActivity
import org.jetbrains.anko.startActivity

/**
 * orderList is the same list handed to the base adapter, and bindOrder also reads it to detect the
 * last row, so both must stay the same object.
 */
class OrderAdapter(
    val activity: BaseActivity?,
    val orderList: ArrayList<OrderListResponse.OrderInfo>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order, orderList) {

    /**
     * The cast throws ClassCastException if anything other than an OrderInfo reaches the adapter's
     * data.
     */
    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindOrder(helper, item as OrderListResponse.OrderInfo)
    }

    protected fun bindOrder(helper: BaseViewHolder, item: OrderListResponse.OrderInfo) {

        // Only the first goods entry decides this flag. A null goodsList yields a null source,
        // which TextUtils.equals treats as unequal to a non-null type. An empty list makes get(0)
        // throw.
        val isNiceProductOrder = TextUtils.equals(item.goodsList?.get(0)?.source, HomeClassifyEnum.NICE_PRODUCT.type)

        // The status string is parsed with toInt, so non-numeric text throws. Statuses that match
        // no branch fall to the empty else and leave the buttons as the recycled view last had
        // them. In every branch, setGone(id, true) shows a button and false hides it, and
        // getCompatColor is force-unwrapped, so a null activity throws here.
        when (OrderStatusEnum.getOrderStatusEnum(item.status?.toInt())) {
            // Shows left and right with a yellow right button and black text. The middle button is
            // hidden.
            OrderStatusEnum.WAIT_PAYMENT -> {
                helper
                    .setText(R.id.tv_btn_left, activity?.getString(R.string.cancel_order))
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.go_payment))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_yellow_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.text_black)!!)
                    .setGone(R.id.tv_btn_left, true)
                    .setGone(R.id.tv_btn_middle, false)
                    .setGone(R.id.tv_btn_right, true)
            }
            // The cancel button is shown only for nice-product orders. The remind button is always
            // shown.
            OrderStatusEnum.WAIT_DELIVER_GOODS -> {
                helper
                    .setText(R.id.tv_btn_left, activity?.getString(R.string.cancel_order))
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.remind_deliver_goods))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_white_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.home_tabs_selected)!!)
                    .setGone(R.id.tv_btn_left, isNiceProductOrder)
                    .setGone(R.id.tv_btn_middle, false)
                    .setGone(R.id.tv_btn_right, true)

            }
            // Shows the logistics and confirm-receipt buttons. The middle button is hidden.
            OrderStatusEnum.WAIT_RECEIVE_GOODS -> {
                helper
                    .setText(R.id.tv_btn_left, activity?.getString(R.string.show_logistics))
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.confirm_accept_goods))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_yellow_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.text_black)!!)
                    .setGone(R.id.tv_btn_left, true)
                    .setGone(R.id.tv_btn_middle, false)
                    .setGone(R.id.tv_btn_right, true)
            }
            // The left button is hidden, and the pay-again button in the middle appears only for
            // nice-product orders. This is the only branch that styles the middle button.
            OrderStatusEnum.WAIT_COMMENT -> {
                helper
                    .setText(R.id.tv_btn_middle, activity?.getString(R.string.pay_again))
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.comment_order))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_middle, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_white_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.home_tabs_selected)!!)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_btn_middle, isNiceProductOrder)
                    .setGone(R.id.tv_btn_right, true)
            }
            // Only the right button can appear, as pay-again, and only for nice-product orders.
            // The left text is not set because that button is hidden.
            OrderStatusEnum.COMMENTED -> {
                helper
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.pay_again))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_white_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.home_tabs_selected)!!)
                    .setGone(R.id.tv_btn_left, false)
                    .setGone(R.id.tv_btn_middle, false)
                    .setGone(R.id.tv_btn_right, isNiceProductOrder)
            }
            // Three finished states share one layout. Delete is always shown, and pay-again only
            // for nice-product orders.
            OrderStatusEnum.CANCELED, OrderStatusEnum.RETURNED, OrderStatusEnum.BUYOUT -> {
                helper
                    .setText(R.id.tv_btn_left, activity?.getString(R.string.delete_order))
                    .setText(R.id.tv_btn_right, activity?.getString(R.string.pay_again))
                    .setBackgroundRes(R.id.tv_btn_left, R.drawable.shape_order_white_corners)
                    .setBackgroundRes(R.id.tv_btn_right, R.drawable.shape_order_white_corners)
                    .setTextColor(R.id.tv_btn_right, activity?.getCompatColor(R.color.home_tabs_selected)!!)
                    .setGone(R.id.tv_btn_left, true)
                    .setGone(R.id.tv_btn_middle, false)
                    .setGone(R.id.tv_btn_right, isNiceProductOrder)
            }
            else -> {

            }
        }

        // The nested list gets a fresh layout manager and adapter on every bind, so a recycled row
        // never shows another order's goods.
        val rvGoods = helper.getView<RecyclerView>(R.id.rv_goods)

        rvGoods.layoutManager = LinearLayoutManager(activity)
        // Keeps the inner goods list from taking focus inside the outer order list.
        rvGoods.isFocusable = false
        val orderGoodsAdapter = OrderGoodsAdapter(activity, item.goodsList)
        // A tap on any goods row opens OrderDetailActivity with this order's id under
        // "key_order_id". A null orderId throws only when the tap happens.
        orderGoodsAdapter?.setOnItemClickListener { adapter, view, position ->
            activity?.startActivity<OrderDetailActivity>("key_order_id" to item.orderId!!)
        }
        rvGoods.adapter = orderGoodsAdapter

        // textId is force-unwrapped, so an unmatched status throws here even though the when above
        // skipped it. The v_space spacer is shown on every row but the last: with 3 orders,
        // positions 0 and 1 show it and position 2 hides it.
        helper
            .setText(R.id.tv_status, activity?.getString(OrderStatusEnum.getOrderStatusEnum(item.status?.toInt())?.textId!!))
            .setText(R.id.tv_total, "¥${item.payAmount}")
            .setText(R.id.tv_date, "订单日期: ${item.createDate}")
            .setGone(R.id.v_space, helper.layoutPosition != orderList!!.size - 1)
            .addOnClickListener(R.id.tv_btn_left)
            .addOnClickListener(R.id.tv_btn_middle)
            .addOnClickListener(R.id.tv_btn_right)
    }

}
