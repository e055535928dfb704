/*
 * Works like HomeTabAdapter but takes literal title strings instead of resource ids, uses black at
 * 14sp for both states, and jumps to a page without animation. The pager may be null, in which
 * case taps are ignored.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.support.v4.view.ViewPager
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.jetbrains.anko.sdk25.coroutines.onClick

class PagerTabAdapter(
        private val mTitleDataList: List<String>,
        private val activity: BaseActivity,
        private val pager: ViewPager?
                     ) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return mTitleDataList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        // Both colors are black, so only the indicator marks the selected tab.
        titleView.setNormalColor(activity.getCompatColor(R.color.text_black))
        titleView.setSelectedColor(activity.getCompatColor(R.color.text_black))
        titleView.textSize = 14f
        titleView.text = mTitleDataList[index]
        // Passing false switches pages at once, so tapping index 3 from page 0 never shows pages 1
        // and 2 on the way.
        titleView.onClick { pager?.setCurrentItem(index, false) }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(activity.getCompatColor(R.color.theme_yellow))
        return indicator
    }
}
