/*
 * On the library's force-update callback, shows the main screen's adverts. The activity must be a
 * MainActivity or the cast throws.
 */
package com.lansarix.heimao.tools

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.MainActivity

class UpdateFinishListener(private val activity: BaseActivity) : ForceUpdateListener {
    override fun onShouldForceUpdate() {
        (activity as MainActivity).showAdverts()
    }
}
