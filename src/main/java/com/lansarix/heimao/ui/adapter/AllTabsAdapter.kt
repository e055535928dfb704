/*
 * Renders tab strings as tags and highlights the one at the position fixed when the adapter is
 * built.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R

class AllTabsAdapter(private val context: Context?, private val tabs: ArrayList<String>?, private val selectedPosition: Int)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_all_tabs, tabs) {
    override fun convert(helper: BaseViewHolder, item: String) {
        bindTab(helper, item)
    }

    private fun bindTab(helper: BaseViewHolder, item: String) {
        // selectedPosition never changes after construction, so moving the highlight needs a new
        // adapter; with selectedPosition 2, only the third row is yellow and all others are black.
        helper.setText(R.id.tv_tag_text, item).setBackgroundRes(
            R.id.tv_tag_text,
            if (helper.layoutPosition == selectedPosition) R.drawable.shape_item_tag_yellow else R.drawable.shape_item_tag_black
        )
    }
}
