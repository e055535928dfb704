/*
 * Shows insurance options as tags in a flow layout; each item gets a TextView inflated from the
 * insurance tag layout, labelled with its product name and price.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.ArrayList

class InsuranceTagAdapter(
        private var context: Context?,
        private var tagLayout: TagFlowLayout?,
        list: ArrayList<ProductAttributeResponse.Insurance>?)
    : TagAdapter<ProductAttributeResponse.Insurance>(list) {

    override fun getView(parent: FlowLayout?, position: Int, `object`: ProductAttributeResponse.Insurance?): View? {
        // Inflates with tagLayout as parent but not attached, so the view gets layout params from
        // the flow layout and the flow layout adds it itself.
        val view = context?.let {
            (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_insurance_tag, tagLayout, false)
        } as TextView
        // Example: productName "A" and price 10 give "A  |  10元"; a null item appends "null" in
        // both places.
        view.text = StringBuilder().append("").append(`object`?.productName).append("  |  ")
                .append(`object`?.price).append("元").toString()
        return view
    }
}
