/*
 * Binds cart goods into rows with a picture, a highlighted name, the price, the quantity and a
 * check icon, and registers child clicks for minus, plus, the selection area, the picture and the
 * name. Each item carries two selection flags, and editMode decides which one the check icon
 * shows; updateData swaps the mode and the list together so rows rebind with the matching flag. A
 * non-null activity is required, since the name highlight and the minus colour both dereference
 * it.
 */
package com.lansarix.heimao.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.CartResponse
import com.lansarix.heimao.tools.TipTextHelper
import com.lansarix.heimao.ui.activity.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView

class CartAdapter(private val activity: BaseActivity?, private val goods: ArrayList<CartResponse.CartGoods>?,
                  private var editMode: Boolean)
    : BaseQuickAdapter<CartResponse.CartGoods, BaseViewHolder>(R.layout.item_cart_goods, goods) {
    override fun convert(helper: BaseViewHolder, item: CartResponse.CartGoods) {
        bindGoods(helper, item)
    }

    private fun bindGoods(helper: BaseViewHolder, item: CartResponse.CartGoods) {
        helper.getView<SimpleDraweeView>(R.id.iv_goods_pic).setImageURI(item.pictureUrl)
        // An empty or null killCode means no flash sale, so the discount price is shown; otherwise
        // the kill price is shown.
        val price = if (TextUtils.isEmpty(item.killCode)) item.discountPrice else item.killPrice
        TipTextHelper.setHighlightText(activity!!, helper.getView(R.id.tv_goods_name),
                item.manyColor!!, item.goodsName!!, 11f, 14, 5);
        helper.setText(R.id.tv_goods_price, "¥" + price)
            .setText(R.id.tv_goods_nums, item.quantity.toString())
            .addOnClickListener(R.id.fl_goods_minus)
            .addOnClickListener(R.id.fl_goods_add)
            .addOnClickListener(R.id.ll_choose)
            .addOnClickListener(R.id.iv_goods_pic)
            .addOnClickListener(R.id.tv_goods_name)
        // Edit mode reads isEditSelect and normal mode reads isSelect, so the two selections stay
        // separate from each other.
        if (editMode) {
            helper.setImageResource(R.id.iv_check, if (item.isEditSelect) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        } else {
            helper.setImageResource(R.id.iv_check, if (item.isSelect) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        }
        if (item.quantity > 1) {
            helper.setBackgroundColor(R.id.v_goods_minus, activity?.getCompatColor(if (item.quantity == 1) R.color.gray_D9D9D9 else R.color.home_tabs_selected)!!)
        } else {
            helper.setBackgroundColor(R.id.v_goods_minus, activity?.getCompatColor(R.color.gray_D9D9D9)!!)
        }
    }

    fun updateData(editMode: Boolean, list: ArrayList<CartResponse.CartGoods>?) {
        // The mode is stored before setNewData, because setNewData triggers the rebind that reads
        // it.
        this@CartAdapter.editMode = editMode
        setNewData(list)
    }
}
