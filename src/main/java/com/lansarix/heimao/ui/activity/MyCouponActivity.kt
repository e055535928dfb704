/*
 * Shows the user's coupons in three swipeable tabs: unused, used and invalid. Each tab is a
 * MyCouponFragment that gets its status through the key_coupon_status argument. initData fills the
 * fragments list, and setupTitleBar wires the pager, the tab indicator and the adapter to that
 * list. Tab titles and fragments are matched by index.
 */
package com.lansarix.heimao.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.lansarix.heimao.R
import com.lansarix.heimao.enums.CouponStatusEnum
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.adapter.FragmentTabAdapter
import com.lansarix.heimao.ui.fragment.MyCouponFragment
import kotlinx.android.synthetic.main.activity_my_coupon.*
import net.lucode.hackware.magicindicator.ViewPagerHelper

class MyCouponActivity : BaseActivity() {
    private val fragments = ArrayList<Fragment>()

    /**
     * Only the status integer of the enum, such as CouponStatusEnum.USED.status, goes into the
     * arguments.
     */
    private fun createCouponFragment(couponStatus: CouponStatusEnum): MyCouponFragment {
        val fragment = MyCouponFragment()
        val bundle = Bundle()
        bundle.putInt("key_coupon_status", couponStatus.status)
        fragment.arguments = bundle
        return fragment
    }

    override fun setLayout() {
        setContentView(R.layout.activity_my_coupon)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("我的优惠券")
        val tabs = listOf(getString(R.string.unused), getString(R.string.used), getString(R.string.invalid))
        mi_tabs.navigator = TabIndicatorFactory.createPagerNavigator(this, vp_content, tabs)
        vp_content.adapter = FragmentTabAdapter(supportFragmentManager, fragments, tabs)
        // The size is read when this line runs, so it is 3 only if initData has already filled the
        // list.
        vp_content.offscreenPageLimit = fragments.size
        ViewPagerHelper.bind(mi_tabs, vp_content)
    }

    override fun initListeners() {
    }

    override fun initData() {
        // The order must match the tab titles in setupTitleBar: unused, used, invalid.
        fragments.add(createCouponFragment(CouponStatusEnum.UNUSED))
        fragments.add(createCouponFragment(CouponStatusEnum.USED))
        fragments.add(createCouponFragment(CouponStatusEnum.INVALID))
    }
}
