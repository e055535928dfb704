package com.lansarix.heimao.tools

import android.text.TextUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Fresco Image 工具 object
 */
object FrescoImageHelper {

    /**
     * 从本地文件设置图片
     */
    fun setImageFromFile(simpleDraweeView: SimpleDraweeView, path: String?) {
        val uri = "file://" + path
        simpleDraweeView.setImageURI(uri)
    }

    /**
     * 从资源中设置图片
     */
    fun setImageFromResource(simpleDraweeView: SimpleDraweeView, resId: Int) {
        val uri = "res://mipmap/" + resId
        simpleDraweeView.setImageURI(uri)
    }

    /**
     * 通过图片链接设置图片
     */
    fun setImageFromUrl(view: SimpleDraweeView?, url: String?) {
        // A null or empty URL, or a null view, leaves the current image unchanged.
        if (!TextUtils.isEmpty(url) && view != null) {
            view.setImageURI(url)
        }
    }
}
