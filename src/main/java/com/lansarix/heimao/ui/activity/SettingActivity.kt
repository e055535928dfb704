/*
 * Settings screen that opens the about-us screen when its row is tapped and shows the app's
 * version name with a "v" prefix.
 */
package com.lansarix.heimao.ui.activity

import com.lansarix.heimao.R
import com.lansarix.heimao.tools.SystemUtils
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.setting)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_setting)
    }

    override fun initListeners() {
        ll_about_us.onClick { startActivity<AboutUsActivity>() }
    }

    override fun initData() {
        // The version is looked up for the package named by the current process name, so a version
        // name of 1.2.0 shows as v1.2.0.
        tv_version.text = "v${SystemUtils.getVersionName(packageManager, SystemUtils.getProcessName(this))}"
    }

}
