/*
 * Shows a mixed list of personal messages, and the base adapter picks a layout from each message's
 * item type. ORDER rows show an image, status, title and order number, and COUPON rows show a
 * title and remark. bindMessage sets the time and spacer for every row, then branches on the
 * holder's view type.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.SingleMessageListResponse
import com.lansarix.heimao.enums.OrderStatusEnum
import com.facebook.drawee.view.SimpleDraweeView

class SelfMessageAdapter(private val context: Context?,val messages:ArrayList<SingleMessageListResponse.SingleMessage>?) : BaseMultiItemQuickAdapter<SingleMessageListResponse.SingleMessage, BaseViewHolder>(messages) {

    /**
     * Maps each item type to its layout; the branches in bindMessage test the same two constants.
     */
    init {
        addItemType(SingleMessageListResponse.SingleMessage.ORDER, R.layout.item_self_message_type_order)
        addItemType(SingleMessageListResponse.SingleMessage.COUPON, R.layout.item_self_message_type_coupon)
    }

    /**
     * @describe 设置信息内容
     */
    private fun bindMessage(holder: BaseViewHolder, message: SingleMessageListResponse.SingleMessage?) {
        // The spacer flag is true only for the row at position messages.size - 1, for example
        // position 4 of 5 messages; a null messages list makes size!! throw.
        holder.setText(R.id.tv_time, message?.timeMsg)
                .setGone(R.id.s_space, holder.getLayoutPosition() == messages?.size!! - 1)
        // Branching on the holder's view type means a row only touches the view ids of the layout
        // it was inflated with.
        val type = holder.itemViewType
        if (type == SingleMessageListResponse.SingleMessage.ORDER){
            // The status must map to an enum entry with a textId, or textId!! throws.
            val orderStatusEnum = OrderStatusEnum.getOrderStatusEnum(message?.status)
            val textId = orderStatusEnum?.textId
            holder.getView<SimpleDraweeView>(R.id.sdv_item_goods_img)?.setImageURI((message?.photoUrl))
            holder.setText(R.id.tv_status, "订单" + context?.getString(textId!!))
                    .setText(R.id.tv_title, message?.title)
                    .setText(R.id.tv_order_num, "订单编号: " + message?.billNo)
        }else if (type == SingleMessageListResponse.SingleMessage.COUPON){
            holder.setText(R.id.tv_coupon_title, message?.title)
                    .setText(R.id.tv_coupon_detail, message?.remark)
        }
    }
    override fun convert(helper: BaseViewHolder, item: SingleMessageListResponse.SingleMessage?) {
        this.bindMessage(helper,item)
    }
}
