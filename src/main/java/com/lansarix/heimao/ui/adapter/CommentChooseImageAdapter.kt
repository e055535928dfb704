/*
 * Shows comment photos as picked images plus an add tile, choosing the layout by each item's type.
 * Picked images load from a local file through FrescoImageHelper; the add tile has nothing to
 * bind.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentImage
import com.lansarix.heimao.tools.FrescoImageHelper
import com.facebook.drawee.view.SimpleDraweeView

class CommentChooseImageAdapter(private val context: Context?, private val images: ArrayList<OrderCommentImage>?)
    : BaseMultiItemQuickAdapter<OrderCommentImage, BaseViewHolder>(images) {
    init {
        // Maps each item type to its row layout, and the item's own type picks which layout a row
        // inflates.
        addItemType(OrderCommentImage.CHOOSE_IMAGE, R.layout.item_comment_choose_image)
        addItemType(OrderCommentImage.ADD_IMAGE, R.layout.item_comment_add_image)
    }

    override fun convert(holder: BaseViewHolder?, item: OrderCommentImage?) {
        bindImage(holder, item)
    }

    private fun bindImage(holder: BaseViewHolder?, image: OrderCommentImage?) {
        // Switches on the holder's view type; a null holder matches neither branch and binds
        // nothing.
        when (holder?.itemViewType) {
            OrderCommentImage.CHOOSE_IMAGE -> {
                FrescoImageHelper.setImageFromFile(holder!!.getView<SimpleDraweeView>(R.id.sdv_pic), image?.imageUrl)
            }

            OrderCommentImage.ADD_IMAGE -> {
            }
        }
    }
}
