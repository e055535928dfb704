package com.lansarix.heimao

import android.content.Context
import com.lansarix.heimao.R
import com.scwang.smartrefresh.layout.a.b
import com.scwang.smartrefresh.layout.a.e
import com.scwang.smartrefresh.layout.a.h
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * Registered in App's init as SmartRefreshLayout's default; each call returns a new
 * ClassicsHeader.
 */
object RefreshHeaderCreator : b {
    override fun a(context: Context, layout: h): e {
        return createClassicsHeader(context, layout)
    }

    fun createClassicsHeader(context: Context, layout: h): ClassicsHeader {
        layout.c(R.color.colorPrimary, R.color.theme_yellow)
        layout.e(false)
        return ClassicsHeader(context)
    }
}
