/*
 * The login screen. Account-password login and fast login are two fragments in a ViewPager, tied
 * to a MagicIndicator tab strip built by TabIndicatorFactory. The back button and the register
 * link are the only listeners set here. The activity result, saved state and destroy callbacks are
 * also passed to UMShareAPI, so the Umeng social SDK stays in step with this activity's lifecycle.
 */
package com.lansarix.heimao.ui.activity

import android.content.Intent
import android.os.Bundle
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.adapter.FragmentTitlePagerAdapter
import com.lansarix.heimao.ui.fragment.BaseFragment
import com.lansarix.heimao.ui.fragment.login.AccountLoginFragment
import com.lansarix.heimao.ui.fragment.login.FastLoginFragment
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_login.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {
    override fun setLayout() {
        setContentView(R.layout.activity_login)
        com.b.a.a.a(this)
    }

    override fun setupTitleBar() {
        // titleList and fragmentList are parallel lists: the title at index i labels the fragment
        // at index i, so both must keep the same order and length.
        val titleList = arrayListOf(R.string.account_password_login, R.string.fast_login)
        val fragmentList = arrayListOf<BaseFragment>(AccountLoginFragment(), FastLoginFragment())
        mi_login.navigator = TabIndicatorFactory.createHomeNavigator(this, vp_content, titleList)
        // A limit of 2 keeps both pages alive, so each login form keeps its input when the user
        // switches tabs.
        vp_content.offscreenPageLimit = 2
        vp_content.adapter = FragmentTitlePagerAdapter(supportFragmentManager, this, fragmentList, titleList)
        // Binding makes the indicator follow pager scrolls and selections. Tab taps are handled by
        // the navigator, which was built with vp_content.
        ViewPagerHelper.bind(mi_login, vp_content)
    }

    override fun initListeners() {
        iv_back.onClick {
            onBackPressed()
        }

        tv_register.onClick {
            startActivity<RegisterActivity>()
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This passes results of screens the Umeng SDK started to that SDK, after the normal
        // handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases the SDK resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The SDK's own state is saved next to the activity's, so it can be restored with it.
        UMShareAPI.get(this).onSaveInstanceState(outState)
    }
}
