/*
 * Supplies a transparent divider whose only effect is its width, dividerWidth dp converted to
 * pixels, spacing the tab titles apart.
 */
package com.lansarix.heimao.tools

import android.graphics.drawable.ColorDrawable
import com.lansarix.heimao.ui.activity.BaseActivity

class DividerDrawable(private val activity: BaseActivity, private val dividerWidth: Double) : ColorDrawable() {
    override fun getIntrinsicWidth(): Int {
        return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, dividerWidth)
    }
}
