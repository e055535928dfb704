/*
 * Binds search result goods into the same goods item layout as the recommend list. The name comes
 * from searchName and the label is always hidden.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.SearchGoodsResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class SearchGoodsAdapter(private val context: Context?,val goodsList:ArrayList<SearchGoodsResponse.GoodsInfo>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mobile_goods,goodsList) {

    /**
     * @describe 设置商品信息
     */
    private fun bindGoodsItem(helper: BaseViewHolder, item: SearchGoodsResponse.GoodsInfo){
        // Uses the same rule as the recommend list: an empty killCode picks discountPrice,
        // otherwise killPrice.
        val price = if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
        helper.getView<SimpleDraweeView>(R.id.sdv_item_goods_img)?.setImageURI(item.listPicutre)

        val titleView = helper.getView<TextView>(R.id.tv_goods_name)
        // context, manyColor and searchName must all be non-null here, or the !! throws.
        TipTextHelper.setHighlightText(context!!,titleView,item.manyColor!!,item.searchName!!,11f,14,5)

        helper.setText(R.id.tv_new_price, "¥" + price)
                .setText(R.id.tv_title, item.tags)
                .setVisible(R.id.tv_label, false)
    }

    /**
     * The base adapter types items as Any, so every item must be a GoodsInfo or the cast throws.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindGoodsItem(helper, item as SearchGoodsResponse.GoodsInfo)
    }
}
