/*
 * Abstract base for multi-type adapters over MultiItemEntity items; it starts with no data, so
 * subclasses supply the items and register the item types.
 */
package com.lansarix.heimao.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseHeaderAdapter<T : MultiItemEntity> protected constructor(
) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
    }
}
