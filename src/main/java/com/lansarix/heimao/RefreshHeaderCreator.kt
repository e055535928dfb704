/*
 * Supplies SmartRefreshLayout's default header, registered in App's init block. Each call returns
 * a plain ClassicsHeader.
 */
package com.lansarix.heimao

import android.content.Context
import com.lansarix.heimao.R
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

object RefreshHeaderCreator : DefaultRefreshHeaderCreater {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        return createClassicsHeader(context, layout)
    }

    fun createClassicsHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
        // Sets the colors on the requesting layout itself, so every layout using the default gets
        // the primary and yellow theme colors.
        layout.setPrimaryColorsId(R.color.colorPrimary, R.color.theme_yellow)
        // The footer creator also disables load-more, so either default alone turns it off.
        layout.setEnableLoadmore(false)
        return ClassicsHeader(context)
    }
}
