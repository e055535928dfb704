/*
 * Fills one cell per lease-phone goods entry. convert casts the item, and bindGoods loads the
 * thumbnail through FrescoImageHelper and writes the name and a monthly price.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.LeaseMobileResponse
import com.lansarix.heimao.tools.FrescoImageHelper
import com.facebook.drawee.view.SimpleDraweeView

class LeaseMobileGoodsAdapter(private val context: Context?, private val goods: ArrayList<LeaseMobileResponse.Goods>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_lease_mobile_goods, goods) {

    /**
     * 绑定商品
     */
    @Suppress("DEPRECATION")
    protected fun bindGoods(helper: BaseViewHolder, item: LeaseMobileResponse.Goods) {
        FrescoImageHelper.setImageFromUrl(helper.getView<SimpleDraweeView>(R.id.goods_image), item.thumbnaiPricture)
        // The price reads as a monthly rate, so a discountPrice of 99 shows as "¥ 99/月".
        helper.setText(R.id.tv_name, item.goodsName)
                .setText(R.id.tv_goods_price, "¥ " + item.discountPrice + "/月")
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindGoods(helper, item as LeaseMobileResponse.Goods)
    }
}
