/*
 * Binds promotion rows: photo, title and time message. It also sets an end marker from the
 * activity's status and a spacer that depends on the row position.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.ActivityMessageListResponse
import com.facebook.drawee.view.SimpleDraweeView

class PreferentialActivityAdapter(
    private val context: Context?,
    val activityList: ArrayList<ActivityMessageListResponse.ActivityMessage>?
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_preferential_activity, activityList) {

    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindActivity(helper, item as ActivityMessageListResponse.ActivityMessage)
    }

    protected fun bindActivity(helper: BaseViewHolder, item: ActivityMessageListResponse.ActivityMessage) {

        helper.getView<SimpleDraweeView>(R.id.sdv_img).setImageURI(item.photoUrl)

        helper
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.timeMsg)
            .setGone(R.id.tv_activity_end, item.status == "1")
            .setGone(R.id.s_space, helper.layoutPosition == activityList?.size!! - 1)
    }
}
