/*
 * Lists goods on the order-confirmation screen with a picture, a highlighted title, the
 * specification, the quantity and a unit price.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView
import java.math.BigDecimal

class ConfirmOrderOrderAdapter(
    private val context: Context?,
    private val usePromotionPrice: Boolean,
    private val originalPrice: BigDecimal?,
    private val goods: ArrayList<RecommendResponse.Goods>?
) : BaseQuickAdapter<RecommendResponse.Goods, BaseViewHolder>(R.layout.item_confirm_order_goods, goods) {
    override fun convert(helper: BaseViewHolder, item: RecommendResponse.Goods) {
        bindGoods(helper, item)
    }

    private fun bindGoods(helper: BaseViewHolder, item: RecommendResponse.Goods) {
        // When usePromotionPrice is set, each item's own price is used: the kill price if killCode
        // is non-empty, the discount price otherwise. When it is not set, every row shows the same
        // originalPrice, e.g. originalPrice 99 prints "¥99" on each row.
        val goodsPrice =
            if (usePromotionPrice)
                if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
            else
                originalPrice
        helper.getView<SimpleDraweeView>(R.id.iv_goods_pic).setImageURI(item.listPicutre)
        TipTextHelper.setHighlightText(
            context!!, helper.getView(R.id.tv_goods_title),
            item.manyColor!!, item.goodsName!!, 11f, 14, 5);
        helper.setText(R.id.tv_tags, item.specification)
            .setText(R.id.tv_goods_num, "x" + item.quantity)
            .setText(R.id.tv_goods_price, "¥" + goodsPrice)
            .setGone(R.id.tv_total_price, !usePromotionPrice)
    }
}
