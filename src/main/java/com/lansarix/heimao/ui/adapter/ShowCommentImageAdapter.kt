/*
 * Shows comment images from a list of URL strings, loading each into the item's drawee view
 * through FrescoImageHelper.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.FrescoImageHelper
import com.facebook.drawee.view.SimpleDraweeView

class ShowCommentImageAdapter(private val context: Context?,private val imageUrls:ArrayList<String>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_comment_choose_image, imageUrls) {

    private fun bindImage(helper: BaseViewHolder, url: String?) {
        val view = helper.getView<SimpleDraweeView>(R.id.sdv_pic)
        FrescoImageHelper.setImageFromUrl(view, url)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // A null item passes through the nullable cast and reaches setImageFromUrl as null.
        bindImage(helper,item as String?)
    }
}
