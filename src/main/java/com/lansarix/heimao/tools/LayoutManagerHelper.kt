/*
 * Installs LinearLayoutManager variants on a RecyclerView: one vertical list that refuses vertical
 * scrolling, and one horizontal list.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

object LayoutManagerHelper {

    fun setNoVerticalScroll(context: Context?, rv: RecyclerView) {
        // With canScrollVertically false, the list ignores vertical drags and scroll requests.
        rv.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
    }

    fun setHorizontalLayout(context: Context?, rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(context).apply {
            // Items run left to right, because reverseLayout is false.
            orientation = LinearLayoutManager.HORIZONTAL
            reverseLayout = false
        }
    }

    class NoHorizontalScrollLayoutManager protected constructor() : LinearLayoutManager(null) {
        override fun canScrollHorizontally() = false
    }
}
