/*
 * Shows a topic's goods in a horizontal strip with two row kinds: a regular goods card and a
 * closing FINAL card. The init block maps each item type to its layout. convert passes every item
 * to bindGoods, which fills only GOODS rows and leaves FINAL rows exactly as inflated.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 专题商品横滑列表适配器
 */
class FeaturedSpecialGoodsAdapter(private val context: Context?, private val goods: ArrayList<RecommendResponse.Goods>?)
    : BaseMultiItemQuickAdapter<RecommendResponse.Goods, BaseViewHolder>(goods) {

    init {
        addItemType(RecommendResponse.Goods.GOODS, R.layout.item_featured_special_goods)
        addItemType(RecommendResponse.Goods.FINAL, R.layout.item_featured_special_final)
    }

    protected fun bindGoods(holder: BaseViewHolder?, item: RecommendResponse.Goods) {
        when (holder?.itemViewType) {
            RecommendResponse.Goods.GOODS -> {
                // A non-empty killCode selects killPrice as the shown price. Otherwise
                // discountPrice is used, so an empty killCode with discountPrice 99 shows ¥99.
                val priceCurrent = if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
                holder!!.getView<SimpleDraweeView>(R.id.iv_goods_img)?.setImageURI(item.listPicutre)
                // Assigning flags replaces all of the paint's flags with strike-through, which
                // draws the original price crossed out.
                holder.getView<TextView>(R.id.tv_goods_priceOriginal)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // The context, manyColor and goodsName must all be non-null here, or the !!
                // operator throws.
                TipTextHelper.setHighlightText(context!!, holder.getView(R.id.tv_goods_name), item.manyColor!!,
                        item.goodsName!!, 11f, 14, 5)
                holder.setText(R.id.tv_goods_price, "\u00A5" + priceCurrent)
                        .setText(R.id.tv_goods_priceOriginal, "\u00A5" + item.costPrice)
            }
            RecommendResponse.Goods.FINAL -> {
            }
        }
    }

    override fun convert(holder: BaseViewHolder?, item: RecommendResponse.Goods?) =
            bindGoods(holder, item as RecommendResponse.Goods)
}
