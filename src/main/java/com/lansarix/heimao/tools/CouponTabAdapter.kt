/*
 * Builds tab titles and an underline indicator for a coupon screen, laid out like the other
 * adapters but routing clicks to a CouponTabListener whose callbacks carry no index.
 * CommonNavigator sizes the tab row from getCount and builds one title per index. The listener
 * learns only whether the first tab or some other tab was hit, so with three or more titles a tap
 * on tab 1 and a tap on tab 2 look the same to it.
 */
package com.lansarix.heimao.tools

import android.content.Context
import com.lansarix.heimao.R
import com.lansarix.heimao.callback.CouponTabListener
import com.lansarix.heimao.ui.activity.BaseActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.jetbrains.anko.sdk25.coroutines.onClick

class CouponTabAdapter(
        private val mTitleDataList: List<Int>,
        private val activity: BaseActivity,
        private val mFragmentContainerHelper: net.lucode.hackware.magicindicator.FragmentContainerHelper,
        private val onCouponClick: CouponTabListener
                      ) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return mTitleDataList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setNormalColor(activity.getCompatColor(R.color.text_black))
        titleView.setSelectedColor(activity.getCompatColor(R.color.text_black))
        titleView.textSize = 14f
        // mTitleDataList holds string resource ids, resolved here through the activity rather than
        // through the passed context.
        titleView.text = activity.getString(mTitleDataList[index])
        // Index 0 reports through onUsableTabClick, every other index through onUnusableTabClick.
        // In both branches the helper gets the index before the callback runs.
        if (index == 0) {
            titleView.onClick {
                mFragmentContainerHelper.handlePageSelected(index)
                onCouponClick.onUsableTabClick()
            }
        } else {
            titleView.onClick {
                mFragmentContainerHelper.handlePageSelected(index)
                onCouponClick.onUnusableTabClick()
            }
        }
        return titleView
    }

    /**
     * This is the same yellow wrap-content line as in the other adapters, and it is the only
     * visible mark of the selected tab here.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(activity.getCompatColor(R.color.theme_yellow))
        return indicator
    }
}
