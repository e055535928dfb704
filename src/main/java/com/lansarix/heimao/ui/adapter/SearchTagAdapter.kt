/*
 * Shows search keyword strings as tags in a flow layout, one TextView per string inflated from the
 * search tag layout.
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
import java.util.ArrayList

class SearchTagAdapter(
        private var context: Context?,
        private var tagLayout: TagFlowLayout?,
        list: ArrayList<String>?)
    : TagAdapter<String>(list) {

    override fun getView(parent: FlowLayout?, position: Int, `object`: String?): View {
        val view = context?.let {
            (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_search_tag, tagLayout, false)
        } as TextView
        // The string is shown unchanged; a null item leaves the TextView showing empty text.
        view.text = `object`
        return view
    }
}
