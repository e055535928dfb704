/*
 * Binds the goods rows nested inside each order in the order list. It shows the picture,
 * highlighted title, price and quantity, and chooses the price field and the price-start label by
 * whether the item is a nice product.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.OrderListResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.tools.TipTextHelper
import com.facebook.drawee.view.SimpleDraweeView

class OrderGoodsAdapter (
    private val context: Context?,
    private val goodsList: ArrayList<OrderListResponse.OrderInfo.OrderGoods>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_goods, goodsList) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindOrderGoods(helper, item as OrderListResponse.OrderInfo.OrderGoods)
    }

    protected fun bindOrderGoods(helper: BaseViewHolder, item: OrderListResponse.OrderInfo.OrderGoods) {

        val isNiceProduct = item.source == HomeClassifyEnum.NICE_PRODUCT.type
        // For example, a nice product with costPrice 99 shows "¥99". Other goods show totalAmount.
        val price = if (isNiceProduct) "¥${item.costPrice}" else "¥${item.totalAmount}"

        helper.getView<SimpleDraweeView>(R.id.sdv_img).setImageURI(item.pictureUrl)

        TipTextHelper
            .setHighlightText(context!!, helper.getView<TextView>(R.id.tv_title), item.manyColor!!, item.detailTigs!!, 11.0f, 14, 5)

        helper
            .setText(R.id.tv_price, price)
            .setText(R.id.tv_quantity, "x${item.quantity}")
            .setGone(R.id.tv_price_start, !isNiceProduct)
    }

}
