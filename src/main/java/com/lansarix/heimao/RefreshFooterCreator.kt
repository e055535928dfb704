/*
 * Supplies SmartRefreshLayout's default footer, registered in App's init block. Each call returns
 * a ClassicsFooter with drawable size 20.
 */
package com.lansarix.heimao

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

object RefreshFooterCreator : DefaultRefreshFooterCreater {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        return createClassicsFooter(context, layout)
    }

    fun createClassicsFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        // This turns load-more off on the asking layout, so the layout must re-enable it
        // afterwards to load more.
        layout.setEnableLoadmore(false)
        return ClassicsFooter(context).setDrawableSize(20f)
    }
}
