package com.lansarix.heimao.tools

import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.MainActivity

class UpdateFinishListener(private val activity: BaseActivity) : com.allenliu.versionchecklib.v2.b.d {
    /**
     * Shows adverts once the update flow ends. The cast requires the activity to be a
     * MainActivity.
     */
    override fun a() {
        (activity as MainActivity).showAdverts()
    }
}
