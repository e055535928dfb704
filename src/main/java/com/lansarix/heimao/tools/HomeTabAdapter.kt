/*
 * Builds tab titles for a ViewPager-driven screen from string resource ids, with a yellow
 * underline indicator. Unlike the adapters that use FragmentContainerHelper, a click here only
 * sets the pager's current item, and no callback is fired. A null pager is accepted, in which case
 * the titles still render but tapping them changes nothing.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.support.v4.view.ViewPager
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.jetbrains.anko.sdk25.coroutines.onClick

class HomeTabAdapter(
        private val mTitleDataList: List<Int>,
        private val activity: BaseActivity,
        private val pager: ViewPager?
                    ) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return mTitleDataList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        // Unselected titles use home_tabs_selected and the selected one uses text_black, so here
        // the text color does mark the selection.
        titleView.setNormalColor(activity.getCompatColor(R.color.home_tabs_selected))
        titleView.setSelectedColor(activity.getCompatColor(R.color.text_black))
        titleView.textSize = 15f
        titleView.text = activity.getString(mTitleDataList[index])
        // Assigning currentItem leaves ViewPager to decide whether to animate the change.
        titleView.onClick { pager?.currentItem = index }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context)
        indicator.mode = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(activity.getCompatColor(R.color.theme_yellow))
        return indicator
    }
}
