/*
 * Lists insurance add-ons on the order confirmation screen, one row each. convert casts the item
 * to an Insure, and bindInsure writes its name, quantity and price.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.NiceProductConfirmOrderResponse

class NiceProductConfirmOrderInsuranceAdapter(private val context: Context?, private val insures: ArrayList<NiceProductConfirmOrderResponse.Insure>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_nice_product_insurance, insures) {

    protected fun bindInsure(helper: BaseViewHolder, item: NiceProductConfirmOrderResponse.Insure) {
        // Quantity and price get prefixes, so a quantity of 2 and a price of 30 show as "x2" and
        // "¥30".
        helper.setText(R.id.tv_insurance_name, item.productName)
                .setText(R.id.tv_insurance_num, "x" + item.quantity)
                .setText(R.id.tv_insurance_price, "¥" + item.price)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindInsure(helper, item as NiceProductConfirmOrderResponse.Insure)
    }
}
