/*
 * Binds insurance lines on the order detail screen as a name, an "x" quantity and a "¥" price. The
 * context is stored but never read.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.OrderDetailResponse

class OrderDetailInsuranceAdapter (
    private val context: Context?,
    private val insureList: ArrayList<OrderDetailResponse.Insure>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_nice_product_insurance, insureList) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindInsure(helper, item as OrderDetailResponse.Insure)
    }

    /**
     * Values go in through string templates, so a null quantity or price appears as the text
     * "null" and does not throw.
     */
    protected fun bindInsure(helper: BaseViewHolder, item: OrderDetailResponse.Insure) {
        helper
            .setText(R.id.tv_insurance_name, item.productName)
            .setText(R.id.tv_insurance_num, "x${item.quantity}")
            .setText(R.id.tv_insurance_price, "¥${item.price}")
    }

}
