/*
 * Shows one message category per row, with an icon, title and preview text from a MessageType,
 * plus an unread-count badge.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.MessageType

class MessageAdapter(private val context: Context, private val messageTypes: ArrayList<MessageType>) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_message, messageTypes) {
    /**
     * 绑定数据
     */
    protected fun bindMessage(helper: BaseViewHolder, item: MessageType) {
        helper.setImageResource(R.id.iv_message_type, item.message_img_id)
                .setText(R.id.tv_message_type, item.message_title)
                .setText(R.id.tv_message_content, item.message_content)
        helper.setText(R.id.tv_msg_count, item.message_count?.toString())
        // The badge is visible only when the count is non-null and non-zero. A null count sets
        // null text and hides the badge.
        helper.setGone(R.id.tv_msg_count, item.message_count != 0 && item.message_count != null)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindMessage(helper, item as MessageType)
    }

}
