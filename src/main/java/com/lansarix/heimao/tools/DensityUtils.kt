/*
 * Converts dp to pixels, rounding by adding 0.5 before truncation.
 */
package com.lansarix.heimao.tools

import android.content.Context

object DensityUtils {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

}
