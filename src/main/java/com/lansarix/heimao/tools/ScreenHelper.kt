/*
 * Reads screen metrics: the display size in pixels and, through reflection on the platform's
 * internal dimension resources, the status bar height.
 */
package com.lansarix.heimao.tools

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import java.lang.reflect.Field

object ScreenHelper {

    /**
     * The context must be an Activity; any other value, including null, makes the cast throw. The
     * result is width first, then height.
     */
    fun getScreenSize(context: Context?): IntArray {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return intArrayOf(outMetrics.widthPixels, outMetrics.heightPixels)
    }

    fun getStatusBarHeight(context: Context): Int {
        var c: Class<*>
        var obj: Any
        var field: Field
        var x: Int

        var statusBarHeight = 0
        // Reflection reads the resource id of the internal status_bar_height dimension and
        // resolves it to pixels; any failure is printed and the method returns 0.
        try {
            c = Class.forName("com.android.internal.R\$dimen")
            obj = c.newInstance()
            field = c.getField("status_bar_height")
            x = Integer.parseInt(field.get(obj)!!.toString())
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return statusBarHeight

    }
}
