/*
 * Turns picked image URLs into OrderCommentImage items and handles a trailing add-image entry
 * whose URI points at a mipmap resource. The two remove functions drop any entry or URL whose text
 * contains "mipmap", so the button added by addAddButtonImage is stripped before the list is used
 * as real images.
 */
package com.lansarix.heimao.tools

import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentImage

/**
 * 评论页面 添加图片工具 object
 */
object CommentImageHelper {
    /**
     * url链接转List<OrderCommentImage>
     */
    fun toCommentImages(imageUrls: ArrayList<String>?): ArrayList<OrderCommentImage>{
        // Each URL becomes one CHOOSE_IMAGE item, in the same order.
        return imageUrls?.map { OrderCommentImage(it, OrderCommentImage.CHOOSE_IMAGE) } as ArrayList<OrderCommentImage>
    }

    /**
     * 在图片列表表尾 增加一个添加图片的Button，在Adapter中已OrderCommentImage.ADD_IMAGE类型判断
     */
    fun addAddButtonImage(imageUrls: ArrayList<OrderCommentImage>){
        imageUrls.add(OrderCommentImage("res://mipmap/" + R.mipmap.ic_order_add, OrderCommentImage.ADD_IMAGE))
    }

    /**
     * 移除图片列表中的图片添加的button，即Uri包含“mipmap”的OrderCommentImage
     */
    fun removePlaceholderImages(imageUrls: ArrayList<OrderCommentImage>):ArrayList<OrderCommentImage>{
        // An item with a null imageUrl gives null == false, which is false, so it is dropped too.
        return imageUrls.filter { it.imageUrl?.contains("mipmap") == false }.toTypedArray().toCollection(ArrayList<OrderCommentImage>())
    }

    /**
     * 移除图片列表中的图片添加的button，即Uri包含“mipmap”的urlString
     */
    fun removePlaceholderUrls(imageUrls: ArrayList<String>):ArrayList<String>{
        return imageUrls.filter { it.contains("mipmap") == false }.toTypedArray().toCollection(ArrayList<String>())
    }
}
