/*
 * Lists installment plan details, one row per entry, with the entry's key shown as the date and
 * its value as the amount.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.QueryInstallmentDetailResponse

class ByStagesDetailAdapter(
    private val context: Context?,
    private val details: ArrayList<QueryInstallmentDetailResponse.ByStagesDetail>?
)
    : BaseQuickAdapter<QueryInstallmentDetailResponse.ByStagesDetail, BaseViewHolder>(R.layout.item_by_stages, details) {
    override fun convert(helper: BaseViewHolder, item: QueryInstallmentDetailResponse.ByStagesDetail) {
        bindDetail(helper, item)
    }

    private fun bindDetail(helper: BaseViewHolder, detail: QueryInstallmentDetailResponse.ByStagesDetail) {
        // Both strings are shown as given with no formatting, so any currency sign or date format
        // must already be in the data.
        helper.setText(R.id.tv_date, detail.key).setText(R.id.tv_money, detail.value)
    }
}
