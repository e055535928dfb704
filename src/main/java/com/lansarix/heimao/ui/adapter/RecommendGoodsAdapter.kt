/*
 * Binds recommended goods records into the shared goods item: image, highlighted name, current
 * price and struck-through cost price, tags and a description label.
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

class RecommendGoodsAdapter(private val context: Context,private val killGoods:ArrayList<RecommendResponse.ActivityKill>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mobile_goods, killGoods) {

    /**
     * @describe 设置商品信息
     */
    private fun bindGoodsItem(helper: BaseViewHolder, item: RecommendResponse.ActivityKill) {
        // An empty or null killCode shows discountPrice, otherwise killPrice; for example killCode
        // "" with discountPrice 59 prints ¥59.
        val price = if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
        helper.getView<SimpleDraweeView>(R.id.sdv_item_goods_img).setImageURI(item.listPicutre)
        // setFlags replaces all paint flags with only the strike-through flag, and it runs on
        // every bind.
        helper.getView<TextView>(R.id.tv_old_price).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        val titleView = helper.getView<TextView>(R.id.tv_goods_name)
        // manyColor and goodsName must be non-null, or the !! throws.
        TipTextHelper.setHighlightText(context,titleView,item.manyColor!!,item.goodsName!!,11f,14,5)
        // The last call passes a flag that is true only when descript is non-empty, so the label
        // shows only for non-blank descriptions.
        helper.setText(R.id.tv_new_price, "¥" + price)
                .setText(R.id.tv_old_price, "¥" + item.costPrice)
                .setText(R.id.tv_title, item.tags)
                .setText(R.id.tv_label, item.descript)
                .setGone(R.id.tv_label, !TextUtils.isEmpty(item.descript))
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindGoodsItem(helper, item as RecommendResponse.ActivityKill)
    }
}
