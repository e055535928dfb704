/*
 * Binds ActivityKill records into the second-kill item layout. The new price is killPrice, and the
 * old price is discountPrice with strike-through.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.RecommendResponse
import com.facebook.drawee.view.SimpleDraweeView

class SecondKillGoodsAdapter(private val context: Context?,private val killList:ArrayList<RecommendResponse.ActivityKill>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_second_kill_goods,killList) {

    private fun bindKillItem(helper: BaseViewHolder, item: RecommendResponse.ActivityKill) {
        helper.getView<SimpleDraweeView>(R.id.sdv_item_goods_img).setImageURI(item.listPicutre)
        val paint = helper.getView<TextView>(R.id.tv_old_price).getPaint()
        // Because the flags are set on every bind, recycled rows stay struck through; setFlags
        // also clears any other paint flags.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        // Unlike the recommend list, the old price here is discountPrice rather than costPrice.
        helper.setText(R.id.tv_goods_name, item.goodsName)
                .setText(R.id.tv_new_price, "¥" + item.killPrice)
                .setText(R.id.tv_old_price, "¥" + item.discountPrice)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindKillItem(helper, item as RecommendResponse.ActivityKill)
    }
}
