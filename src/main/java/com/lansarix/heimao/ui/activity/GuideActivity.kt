/*
 * Runs a first-launch guide as a non-looping banner of guide images, with an enter button shown
 * only on the last page. initData copies any push type, push data and home tab data from the
 * launching intent into the fields. Tapping enter clears the first-run flag and passes those
 * values on to MainActivity. It then finishes the guide.
 */
package com.lansarix.heimao.ui.activity

import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.bigkoo.convenientbanner.ConvenientBanner
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.common.CommonData
import com.lansarix.heimao.tools.BannerHelper
import com.lansarix.heimao.tools.PreferenceStore
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * These start as empty strings, but initData overwrites them with the extras, which may be
     * null; TextUtils.isEmpty treats null and empty alike, so neither is forwarded.
     */
    var pushType: String? = ""
    var pushData: String? = ""
    var tabData: HomePageItemListResponse? = null

    override fun setLayout() {
        setContentView(R.layout.activity_guide)
        com.a.a.b.a(this)
    }

    override fun setupTitleBar() {
        // With looping off, the guide has a real last page where the enter button can appear.
        vp_guide.setCanLoop(false)
        BannerHelper.setupBanner(this, vp_guide as ConvenientBanner<String>, CommonData.instance.guideImages, true)
    }

    override fun initListeners() {
        vp_guide.setOnPageChangeListener(this)
        tv_enter.onClick {
            PreferenceStore.setFirstRun(false)
            val intent = createIntent(MainActivity::class.java)
            // Each extra is forwarded only when the guide received it, so MainActivity gets the
            // same keys it would have had if launched directly.
            if (!TextUtils.isEmpty(pushType)) {
                intent.putExtra("key_push_type", pushType)
            }
            if (!TextUtils.isEmpty(pushData)) {
                intent.putExtra("key_push_data", pushData)
            }
            if (tabData != null) {
                intent.putExtra("key_home_fragment_tab_data", tabData)
            }
            startActivity(intent)
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }

    override fun initData() {
        pushType = this.intent?.extras?.getString("key_push_type")
        pushData = this.intent?.extras?.getString("key_push_data")
        tabData = this.intent?.extras?.getParcelable("key_home_fragment_tab_data")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * With 3 guide images only position 2 shows the button; with an empty list the target index is
     * -1, so the button is never shown.
     */
    override fun onPageSelected(position: Int) {
        // The enter button is only shown on the last guide page
        tv_enter.visibility = if (position == CommonData.instance.guideImages.size - 1) View.VISIBLE else View.GONE
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
