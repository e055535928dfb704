/*
 * Shows each usage-scope string of a coupon as one text row; CouponAdapter builds one of these for
 * each coupon row's collapsible scope list.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R

class CouponUseScopeAdapter(private val context: Context?, private val scopes: ArrayList<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_coupon_use_scope, scopes) {
    override fun convert(helper: BaseViewHolder, item: String) {
        bindScope(helper, item)
    }

    private fun bindScope(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_scope, item)
    }
}
