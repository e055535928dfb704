/*
 * Supplies banner pages: createView inflates one page layout and keeps its image view, then
 * UpdateUI fills that view. The layout is chosen by the hosting Context type, and page data may be
 * a local resource id or a URL.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.FrescoImageHelper
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.lansarix.heimao.ui.activity.GuideActivity
import com.facebook.drawee.view.SimpleDraweeView

class BannerViewHolder : com.bigkoo.convenientbanner.holder.Holder<Any> {
    private var imageView: SimpleDraweeView? = null
    private var rootView: View? = null

    override fun createView(context: Context): View? {
        val layoutId = if (context is GoodsInfoActivity) {
            R.layout.item_goods_detail_banner
        } else if (context is GuideActivity) {
            R.layout.item_guide
        } else {
            R.layout.item_banner
        }
        // The page is inflated with no parent, so the banner attaches the returned view itself.
        rootView = LayoutInflater.from(context).inflate(layoutId, null, false)
        imageView = rootView?.findViewById(R.id.sdv_item_head_img)
        return rootView
    }

    /**
     * createView must run first, since imageView!! throws while the field is still null; data that
     * is neither Int nor String leaves the image unchanged.
     */
    override fun UpdateUI(context: Context, position: Int, data: Any) {
        //设置本地图片或者网络图片
        if (data is Int) {
            FrescoImageHelper.setImageFromResource(imageView!!, data)
        } else if (data is String) {
            FrescoImageHelper.setImageFromUrl(imageView!!, data)
        }
    }
}
