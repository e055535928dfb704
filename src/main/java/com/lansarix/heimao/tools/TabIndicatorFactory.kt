/*
 * Creates CommonNavigator instances paired with one of the tab adapters in this package, and adds
 * spacing between titles. Each create method builds a navigator for the activity, sets its adapter
 * and returns it. The caller still has to attach the navigator to a MagicIndicator and connect it
 * to its pager or fragment helper. applyDividers needs a navigator that has already built its
 * title container.
 */
package com.lansarix.heimao.tools

import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import com.lansarix.base.adapter.listener.ItemClickListener
import com.lansarix.heimao.callback.CouponTabListener
import com.lansarix.heimao.ui.activity.BaseActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

object TabIndicatorFactory {

    fun createHomeNavigator(
            activity: BaseActivity, pager: ViewPager?,
            mTitleDataList: List<Int>
                           ): CommonNavigator {
        val navigator = CommonNavigator(activity)
        // Adjust mode makes the titles share the navigator's width evenly instead of scrolling in
        // a row.
        navigator.isAdjustMode = true
        navigator.adapter = HomeTabAdapter(mTitleDataList, activity, pager)
        return navigator
    }

    fun createPagerNavigator(
            activity: BaseActivity,
            pager: ViewPager?,
            mTitleDataList: List<String>
                            ): CommonNavigator {
        val navigator = CommonNavigator(activity)
        navigator.isAdjustMode = true
        navigator.adapter = PagerTabAdapter(mTitleDataList, activity, pager)
        return navigator
    }

    fun applyDividers(
            activity: BaseActivity,
            navigator: CommonNavigator, dividerWidth: Double
                     ) {
        // titleContainer is the LinearLayout holding the titles, and it has to exist already, so
        // call this only after the navigator is attached.
        val titleContainer = navigator.titleContainer
        // SHOW_DIVIDER_MIDDLE draws a divider only between titles, so four titles get three gaps
        // of dividerWidth dp and there is no gap at either end.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerDrawable = DividerDrawable(activity, dividerWidth)
    }

    fun createCouponNavigator(
            activity: BaseActivity,
            mFragmentContainerHelper: net.lucode.hackware.magicindicator.FragmentContainerHelper,
            mTitleDataList: List<Int>,
            onCouponClick: CouponTabListener
                             ): CommonNavigator {
        val navigator = CommonNavigator(activity)
        navigator.isAdjustMode = true
        navigator.adapter = CouponTabAdapter(
                mTitleDataList,
                activity,
                mFragmentContainerHelper,
                onCouponClick
                                            )
        return navigator
    }

    fun createClickableNavigator(
            activity: BaseActivity,
            mFragmentContainerHelper: net.lucode.hackware.magicindicator.FragmentContainerHelper,
            mTitleDataList: List<Int>,
            onClickListener: ItemClickListener
                                ): CommonNavigator {
        val navigator = CommonNavigator(activity)
        navigator.isAdjustMode = true
        navigator.adapter = ClickableTabAdapter(
                mTitleDataList,
                activity,
                mFragmentContainerHelper,
                onClickListener
                                               )
        return navigator
    }

    /**
     * This is the only factory that needs a non-null ViewPager, which SpecialTabAdapter uses on
     * every click, and it keeps the default adjust mode.
     */
    fun createSpecialNavigator(activity: BaseActivity, viewpager: ViewPager, tabTitles: List<String>): CommonNavigator {
        val navigator = CommonNavigator(activity)
        navigator.adapter = SpecialTabAdapter(tabTitles, activity, viewpager)
        return navigator
    }
}
