/*
 * An image entry for a multi-item list adapter. getItemType returns the type given at
 * construction, either ADD_IMAGE (0) or CHOOSE_IMAGE (1).
 */
package com.lansarix.heimao.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrderCommentImage(var imageUrl: String?, private val itemType: Int) : MultiItemEntity {
    override fun getItemType(): Int = itemType

    companion object {
        val ADD_IMAGE = 0
        var CHOOSE_IMAGE = 1
    }
}
