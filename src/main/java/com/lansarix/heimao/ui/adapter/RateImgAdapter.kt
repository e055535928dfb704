/*
 * Shows one review image per row, loading each URL string into a SimpleDraweeView. The context is
 * stored but not read.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.facebook.drawee.view.SimpleDraweeView

class RateImgAdapter (
    private val context: Context?,
    private val imageUrls: ArrayList<String>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_goods_rate_img, imageUrls) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        // The cast throws if the list contains anything other than a String.
        bindImage(helper, item as String)
    }

    protected fun bindImage(helper: BaseViewHolder, item: String) {
        helper.getView<SimpleDraweeView>(R.id.sdv_rate_img).setImageURI(item)
    }

}
