/*
 * Binds each followed goods item to a card with its picture, a highlighted name, a tags line and a
 * formatted price. The unfollow icon is registered as a child click target, so the adapter's child
 * click listener receives taps on it. convert casts every item to
 * FollowGoodsListResponse.FollowGoods before binding.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.FollowGoodsListResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 关注商品列表适配器
 */
class FollowGoodsAdapter(private val context: Context?, val goods: ArrayList<FollowGoodsListResponse.FollowGoods>)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_follow_goods, goods) {

    /**
     * Chooses the price text. When there is no killCode, NICE_PRODUCT goods show the plain
     * discount price (¥99), and other types get a per-month suffix (¥99/月). When a killCode is
     * present, the kill price is shown with no suffix.
     */
    private fun formatPrice(goods: FollowGoodsListResponse.FollowGoods): String {
        val price: String
        if (TextUtils.isEmpty(goods.killCode)) {
            price = if (TextUtils.equals(goods.type, HomeClassifyEnum.NICE_PRODUCT.type)) {
                "\u00A5" + goods.discountPrice
            } else {
                "\u00A5" + goods.discountPrice + "/月"
            }
        } else {
            price = "\u00A5" + goods.killPrice
        }
        return price
    }

    protected fun bindGoods(helper: BaseViewHolder, goods: FollowGoodsListResponse.FollowGoods) {
        helper.getView<SimpleDraweeView>(R.id.iv_goods_img).setImageURI(goods.thumbnaiPricture)
        // The context, manyColor and goodsName must be non-null, or the !! operator throws.
        TipTextHelper.setHighlightText(context!!, helper.getView(R.id.tv_goods_name), goods.manyColor!!, goods.goodsName!!,
                11f, 14, 5)

        helper.setText(R.id.tv_goods_name_detail, goods.tags)
                .setText(R.id.tv_goods_price, formatPrice(goods))
                .addOnClickListener(R.id.iv_goods_unfollow)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindGoods(helper, item as FollowGoodsListResponse.FollowGoods)
    }
}
