/*
 * Fills a ConvenientBanner with string pages drawn by BannerViewHolder and, unless indexDisplay is
 * false, picks the page indicator images by screen: mipmap icons inside MainActivity, drawable
 * shapes anywhere else.
 */
package com.lansarix.heimao.tools

import android.content.Context
import com.bigkoo.convenientbanner.ConvenientBanner
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.adapter.BannerViewHolder

object BannerHelper {

    fun setupBanner(context: Context, vp_banner: ConvenientBanner<String>, list: List<*>?, indexDisplay: Boolean = true) {
        // A list that is not a MutableList becomes null through as?, and that null is what
        // setPages receives.
        vp_banner.setPages({ BannerViewHolder() }, list as? MutableList<String>)
        if (indexDisplay) {
            when (context) {
                is MainActivity -> {
                    vp_banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_index, R.mipmap.icon_banner_index_checked))
                }
                else -> {
                    vp_banner.setPageIndicator(intArrayOf(R.drawable.shape_banner_index,
                            R.drawable.shape_banner_index_checked))
                }
            }
        }
    }
}
