/*
 * Builds the titles and underline indicator for a CommonNavigator whose tabs are string resources
 * and whose clicks go both to a FragmentContainerHelper and to an ItemClickListener.
 * CommonNavigator asks getCount for the number of tabs, then getTitleView for each index and
 * getIndicator for the line. A click first passes its index to handlePageSelected so the helper
 * can move the selection, then reports the view and index to the listener, which has to switch the
 * content itself because no ViewPager is involved.
 */
package com.lansarix.heimao.tools

import android.content.Context
import com.lansarix.base.adapter.listener.ItemClickListener
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClickableTabAdapter(
        private val mTitleDataList: List<Int>,
        private val activity: BaseActivity,
        private val mFragmentContainerHelper: net.lucode.hackware.magicindicator.FragmentContainerHelper,
        private val onClickListener: ItemClickListener
                         ) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return mTitleDataList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        // Normal and selected colors are the same, so the selected tab is marked only by the
        // yellow line from getIndicator.
        titleView.setNormalColor(activity.getCompatColor(R.color.text_black))
        titleView.setSelectedColor(activity.getCompatColor(R.color.text_black))
        titleView.textSize = 14f
        // Each list entry is a string resource id resolved through the activity; an index past the
        // end of the list throws.
        titleView.text = activity.getString(mTitleDataList[index])
        titleView.onClick {
            mFragmentContainerHelper.handlePageSelected(index)
            onClickListener.onItemClick(titleView, index)
        }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(activity.getCompatColor(R.color.theme_yellow))
        return indicator
    }
}
