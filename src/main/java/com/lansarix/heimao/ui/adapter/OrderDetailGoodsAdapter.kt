/*
 * Binds goods rows on the order detail screen: picture, highlighted title, specification, price
 * and quantity. Which price field is shown, and whether the price-start label appears, depend on
 * the goods source type.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.OrderDetailResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class OrderDetailGoodsAdapter (
    private val context: Context?,
    private val goodsList: ArrayList<OrderDetailResponse.Goods>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_detail_goods, goodsList) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindDetailGoods(helper, item as OrderDetailResponse.Goods)
    }

    protected fun bindDetailGoods(helper: BaseViewHolder, item: OrderDetailResponse.Goods) {

        // Nice-product goods show costPrice and all others show totalAmount. For example, a
        // NICE_PRODUCT item with costPrice 99 is displayed as "¥99".
        val price = if (TextUtils.equals(item.source, HomeClassifyEnum.NICE_PRODUCT.type)) item.costPrice else item.totalAmount

        helper.getView<SimpleDraweeView>(R.id.sdv_img).setImageURI(item.pictureUrl)

        // context, manyColor and detailTigs are force-unwrapped and throw if null.
        TipTextHelper
            .setHighlightText(context!!, helper.getView<TextView>(R.id.tv_goods_title), item.manyColor!!, item.detailTigs!!, 11.0f, 14, 5)

        helper
            .setText(R.id.tv_spec, item.specification)
            .setText(R.id.tv_goods_price, "¥$price")
            .setText(R.id.tv_quantity, "x${item.quantity}")
            .setGone(R.id.tv_price_start, item.source == HomeClassifyEnum.LEASE_MOBILE.type)
    }
}
