/*
 * Turns each string into a TextView tag for a TagFlowLayout, inflating item_tag on every call with
 * no view reuse.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lansarix.heimao.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TagTextAdapter(private var context: Context?,private var tagLayout:TagFlowLayout?,list: ArrayList<String>?) : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout?, position: Int, tag: String?): View? {
        val mInflater = context?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
        // The view is inflated against tagLayout for its layout params but not attached. A null
        // context leaves the inflater null, and then the cast throws.
        val tv = mInflater?.inflate(R.layout.item_tag, tagLayout,false) as TextView
        tv.setText(tag)
        return tv
    }
}
