/*
 * Shows each search suggestion as a row holding only its goodsName, using the
 * item_search_goods_name layout.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.SearchGoodsTextResponse

class SearchGoodsNameAdapter(private val context: Context?,private val nameList:ArrayList<SearchGoodsTextResponse.SearchGoodsText>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_search_goods_name,nameList) {

    private fun bindNameItem(helper: BaseViewHolder, item: SearchGoodsTextResponse.SearchGoodsText){
        helper.setText(R.id.tv_goods_name, item.goodsName)
    }

    /**
     * Items arrive typed as Any, so each must be a SearchGoodsText or the cast throws.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindNameItem(helper,item as SearchGoodsTextResponse.SearchGoodsText)
    }
}
