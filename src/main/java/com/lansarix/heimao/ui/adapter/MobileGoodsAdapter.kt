/*
 * Fills one goods cell in the nested phone grid. convert casts the item to a recommend goods
 * entry, and bindGoods sets the image, a highlighted name, the current price, the struck-through
 * original price, the tags and an optional label.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class MobileGoodsAdapter(private val context: Context?, private val goods: ArrayList<RecommendResponse.Goods>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mobile_goods, goods) {

    /**
     * 绑定商品
     */
    @Suppress("DEPRECATION")
    protected fun bindGoods(helper: BaseViewHolder, goods: RecommendResponse.Goods?) {
        // When killCode is null or empty the cell shows discountPrice; otherwise it shows
        // killPrice.
        val price = if (TextUtils.isEmpty(goods?.killCode)) goods?.discountPrice else goods?.killPrice
        helper.getView<SimpleDraweeView>(R.id.goods_image)?.setImageURI(goods?.listPicutre)
        // Assigning the flags replaces any other paint flags on the old-price view, leaving
        // strike-through alone.
        helper.getView<TextView>(R.id.tv_old_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        TipTextHelper.setHighlightText(context!!, helper.getView(R.id.tv_goods_name), goods?.manyColor!!, goods?.goodsName!!, 11f, 14, 5)
        // The label view is shown only when descript is non-empty.
        helper.setText(R.id.tv_price, "¥ $price")
                .setText(R.id.tv_old_price, "¥" + goods?.costPrice)
                .setText(R.id.tv_title, goods?.tags)
                .setText(R.id.tv_label, goods?.descript)
                .setGone(R.id.tv_label, !TextUtils.isEmpty(goods?.descript))
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindGoods(helper, item as RecommendResponse.Goods?)
    }
}
