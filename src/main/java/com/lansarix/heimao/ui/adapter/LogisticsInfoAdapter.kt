/*
 * Draws a logistics timeline in which each row is one trace. The row's layout position, compared
 * with the size of the traces list, decides which marker icon and connecting lines appear and
 * which colour the text uses. convert casts each item to a Trace and hands it to bindTrace.
 */
package com.lansarix.heimao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.LogisticsInfoResponse
import com.lansarix.heimao.ui.activity.BaseActivity

class LogisticsInfoAdapter(private var activity: BaseActivity?, private var traces: ArrayList<LogisticsInfoResponse.LogisticsInfo.Trace>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_logistics, traces) {

    /**
     * 绑定数据
     */
    protected fun bindTrace(holder: BaseViewHolder?, trace: LogisticsInfoResponse.LogisticsInfo.Trace?) {
        // Row 0, the newest trace, gets the green colour, and every later row uses the grey text
        // colour.
        val textColor = activity?.getCompatColor(if (holder?.layoutPosition == 0) R.color.green_18C289 else R.color.text_btn_gray)
        if (holder == null) return
        // With a single trace neither marker icon is shown. With several traces, row 0 shows
        // iv_new and every later row shows iv_old.
        val isNew = holder.layoutPosition == 0 && traces!!.size > 1 // 如果是新的数据
        val isOld = holder.layoutPosition != 0 && traces!!.size > 1 // 如果是旧的数据
        holder.setGone(R.id.iv_new, isNew)
        // The short line is made invisible but keeps its space on row 0. The long and bottom lines
        // are removed only on the last row, so with 3 traces, row 2 has neither.
        holder.setGone(R.id.iv_old, isOld)
                .setVisible(R.id.v_short_line, holder.layoutPosition != 0)
                .setGone(R.id.v_long_line, holder.layoutPosition != traces!!.size - 1)
                .setGone(R.id.v_bottom_line, holder.layoutPosition != traces!!.size - 1)
                .setTextColor(R.id.tv_info, textColor!!)
                .setTextColor(R.id.tv_date, textColor!!)
                .setText(R.id.tv_info, trace?.acceptStation)
                .setText(R.id.tv_date, trace?.acceptTime)
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindTrace(helper, item as LogisticsInfoResponse.LogisticsInfo.Trace?)
    }
}
