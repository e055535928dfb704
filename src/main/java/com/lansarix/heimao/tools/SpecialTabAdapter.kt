/*
 * Builds a tab row for a ViewPager where the tab at index 2 gets a custom title holding both a
 * text label and an animated image, and every other tab is a plain text title. The custom title is
 * a CommonPagerTitleView wrapping an inflated layout, and its change listener swaps which of the
 * two children is visible as the pager moves toward or away from that tab. Every tab click
 * smooth-scrolls the pager to its index, and all tabs share one yellow underline indicator.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.jetbrains.anko.sdk25.coroutines.onClick

class SpecialTabAdapter(
        private val tabTitles: List<String>,
        private val activity: BaseActivity,
        private val pager: ViewPager
                       ) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // The special layout is chosen by position alone, so with fewer than three titles it never
        // appears, and whichever title lands at index 2 gets it.
        if (index == 2) {
            // The layout is inflated with no parent because CommonPagerTitleView takes it as its
            // content below.
            val view: View = activity.layoutInflater.inflate(R.layout.layout_special_title, null, false)
            val specialImg = view.findViewById<SimpleDraweeView>(R.id.sdv_special)
            val title = view.findViewById<TextView>(R.id.tv_title)
            title.text = tabTitles[index]
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://mipmap/" + R.mipmap.icon_tab_special)).build()
            val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build()
            specialImg.controller = controller
            val commonPagerTitleView = CommonPagerTitleView(context)
            commonPagerTitleView.setContentView(view)
            commonPagerTitleView.onClick {
                pager.setCurrentItem(index, true)
            }

            // Switches between the text title and the special image
            commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                override fun onSelected(index: Int, totalCount: Int) {
                }

                // onLeave hides the text and shows the image, and onEnter does the reverse.
                // onSelected and onDeselected do nothing.
                override fun onLeave(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
                    // The inequality checks skip setting a visibility that already matches, since
                    // these callbacks can fire many times while a scroll is in progress.
                    if (title.visibility != View.GONE) title.visibility = View.GONE
                    if (specialImg.visibility != View.VISIBLE) specialImg.visibility = View.VISIBLE
                }

                override fun onDeselected(index: Int, totalCount: Int) {
                }

                override fun onEnter(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
                    if (title.visibility != View.VISIBLE) title.visibility = View.VISIBLE
                    if (specialImg.visibility != View.GONE) specialImg.visibility = View.GONE
                }
            })

            return commonPagerTitleView
        } else {
            // Unselected text uses home_tabs_selected and selected text uses text_black, as in
            // HomeTabAdapter but at 14sp.
            val titleView = SimplePagerTitleView(context)
            titleView.setNormalColor(activity.getCompatColor(R.color.home_tabs_selected))
            titleView.setSelectedColor(activity.getCompatColor(R.color.text_black))
            titleView.textSize = 14f
            titleView.text = tabTitles[index]
            titleView.onClick {
                pager.setCurrentItem(index, true)
            }
            return titleView
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(activity.getCompatColor(R.color.theme_yellow))
        return indicator
    }
}
