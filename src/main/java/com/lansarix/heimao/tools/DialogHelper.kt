/*
 * Builds two dialogs from inflated layouts. The first is a bottom-anchored call-service sheet that
 * either dials a fixed number or closes. The second is an installment breakdown that reads
 * installmentDetail from the calling ConfirmByStagesOrderActivity and lists its detailList in a
 * RecyclerView. Each dialog's close view is wired to dismiss.
 */
package com.lansarix.heimao.tools

import android.app.Dialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.ConfirmByStagesOrderActivity
import com.lansarix.heimao.ui.adapter.ByStagesDetailAdapter

/**
 * 对话框工具 object
 */
object DialogHelper {

    /**
     * 显示 拨打客户的服务热线Dialog
     */
    fun showCallServiceDialog(activity: BaseActivity) {
        val dialog = Dialog(activity, R.style.dialog_share)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window!!
        // Gravity.BOTTOM pins the sheet to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM)
        val view = activity.layoutInflater.inflate(R.layout.dialog_call_service, null)
        // Tapping the number starts the dial but leaves the sheet open; only ll_cancel dismisses
        // it.
        view.findViewById<TextView>(R.id.tv_call_service).setOnClickListener { SystemUtils.dialPhone(activity, "0000-00000000") }
        view.findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示 分期金额的Dialog
     */
    fun showByStagesDialog(activity: ConfirmByStagesOrderActivity) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_by_stages_detail, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        // Lookups below go through the inflated view passed to setView, so wiring it after show
        // still reaches the shown content.
        dialog.show()
        val tvCreditWarrant:TextView = view.findViewById(R.id.tv_credit_warrant)
        // If installmentDetail, info or badlyPrice is null, Kotlin string concatenation shows
        // "¥null".
        tvCreditWarrant.text = "¥" + activity.installmentDetail?.info?.badlyPrice
        val tvTotalPrice:TextView = view.findViewById(R.id.tv_total_price)
        tvTotalPrice.text = "¥" + activity.installmentDetail?.totalAmount
        // The ll_close layout acts as the close control; any tap on it dismisses the dialog.
        val rootView:LinearLayout = view.findViewById(R.id.ll_close)
        rootView.setOnClickListener { dialog.dismiss() }
        val rvByStages:RecyclerView = view.findViewById(R.id.rv_by_stages)
        rvByStages.layoutManager = LinearLayoutManager(activity)
        val adapter = ByStagesDetailAdapter(activity, activity.installmentDetail?.detailList)
        rvByStages.adapter = adapter
    }
}
