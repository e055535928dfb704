package com.lansarix.heimao

import android.content.Context
import com.scwang.smartrefresh.layout.a.a_2
import com.scwang.smartrefresh.layout.a.d
import com.scwang.smartrefresh.layout.a.h
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Registered in App's init as SmartRefreshLayout's default; each call returns a new
 * ClassicsFooter.
 */
object RefreshFooterCreator : a_2 {
    override fun a(context: Context, layout: h): d {
        return createClassicsFooter(context, layout)
    }

    fun createClassicsFooter(context: Context, layout: h): ClassicsFooter {
        layout.e(false)
        return ClassicsFooter(context).a(20f)
    }
}
