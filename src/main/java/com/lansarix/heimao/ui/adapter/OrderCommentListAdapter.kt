/*
 * Binds the goods of an order to comment rows, each with a picture, a highlighted title and a
 * comment button. The commentable flag picks between comment mode and view-only mode, which
 * changes the button's label, click registration and dimming.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentData
import com.lansarix.heimao.enums.CommentStatusEnum
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class OrderCommentListAdapter (
    private val context: Context?,
    private val commentable: Boolean,
    private val commentList: ArrayList<OrderCommentData>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_comment_goods, commentList) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindCommentItem(helper, item as OrderCommentData)
    }

    protected fun bindCommentItem(helper: BaseViewHolder, item: OrderCommentData) {

        // In view-only mode this is always false, so the "查看评价" button stays clickable and fully
        // opaque whatever the item's status.
        val alreadyComment = if (commentable) TextUtils.equals(item.commentStatus, CommentStatusEnum.COMMENT.status) else false

        helper.getView<SimpleDraweeView>(R.id.sdv_img).setImageURI(item.pictureUrl)

        // context, manyColor and title are force-unwrapped, so a null in any of them throws.
        TipTextHelper
            .setHighlightText(context!!, helper.getView<TextView>(R.id.tv_goods_title), item.manyColor!!, item.title!!, 11.0f, 14, 5)

        // Already-commented items get no child click, so the screen receives no tap for them.
        if (!alreadyComment) {
            helper.addOnClickListener(R.id.tv_comment)
        }

        helper
            .setText(R.id.tv_comment, if (commentable) {
                if (TextUtils.equals(item.commentStatus, CommentStatusEnum.COMMENT.status)) "已评价" else "晒单评价"
            } else {
                "查看评价"
            })
            .setAlpha(R.id.tv_comment, if (alreadyComment) 0.6f else 1.0f)

    }
}
