/*
 * Renders each invalid cart entry as a row of the invalid-goods layout. BaseQuickAdapter receives
 * the given list as its data, and convert casts every item to a cart goods entry before delegating
 * to bindGoods. Clicks on the minus, add, choose, image and name views are registered, so the
 * host's child-click listener receives them.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.CartResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class InvalidCartAdapter(private val context: Context?, private val cartGoods: ArrayList<CartResponse.CartGoods>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_cart_invalid_goods, cartGoods) {

    /**
     * 绑定商品
     */
    @Suppress("DEPRECATION")
    protected fun bindGoods(helper: BaseViewHolder, item: CartResponse.CartGoods) {
        val goodsImage = helper.getView<SimpleDraweeView>(R.id.goods_image)
        goodsImage.setImageURI(item.pictureUrl)

        // When killCode is null or empty the row shows discountPrice; otherwise it shows
        // killPrice.
        val price = if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
        // This needs a non-null context, manyColor and detailTigs, because a null in any of them
        // throws before the row is filled.
        TipTextHelper.setHighlightText(context!!, helper.getView(R.id.tv_goods_name), item.manyColor!!, item.detailTigs!!, 11f, 14, 5)
        helper.setText(R.id.tv_goods_price, "¥" + price)
                .setText(R.id.tv_goods_nums, item.quantity.toString())
                .setImageResource(R.id.iv_check, if (item.isSelect) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        helper.addOnClickListener(R.id.fl_goods_minus).addOnClickListener(R.id.fl_goods_add).addOnClickListener(R.id.ll_choose).addOnClickListener(R.id.goods_image).addOnClickListener(R.id.tv_goods_name)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindGoods(helper, item as CartResponse.CartGoods)
    }
}
