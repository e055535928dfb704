/*
 * Shows the shipping progress of one order. initData reads the LogisticsInfo parcelable from the
 * intent extras and starts the tracking query by its track number. setupTitleBar fills the header
 * views from that same field, so it depends on initData having set it first. The response callback
 * hides the loading view. On a "200" code it also fills in the courier phone, the courier company
 * and the trace list.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.LinearLayoutManager
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.LogisticsInfo
import com.lansarix.heimao.bean.response.LogisticsInfoResponse
import com.lansarix.heimao.enums.OrderStatusEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.LogisticsInfoAdapter
import kotlinx.android.synthetic.main.activity_show_logistics.*
import rx.Subscriber

class ShowLogisticsActivity : BaseActivity() {

    /**
     * Set only in initData from the "key_order_info" extra, and stays null if that extra is
     * missing.
     */
    private var logisticsInfo : LogisticsInfo? = null

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.show_logistics)

        rv_logistics.layoutManager = LinearLayoutManager(this)

        // 设置不联动滑动
        rv_logistics.isNestedScrollingEnabled = false
        rv_logistics.setHasFixedSize(true)

        sdv_goods_img.setImageURI(logisticsInfo?.pictureUrl)

        // If the status lookup yields null, for an unknown or missing status, the !! throws before
        // the waybill and phone views are filled.
        tv_logistics_status.text = getString(OrderStatusEnum.getOrderStatusEnum(logisticsInfo?.status?.toInt())?.textId!!)
        tv_waybill_number.text = logisticsInfo?.trackNumber

        // Default phone text, replaced only when a successful response supplies trackTelphone.
        tv_official_phone.text = "0000-00000000"
    }

    override fun setLayout() {
        setContentView(R.layout.activity_show_logistics)
    }

    override fun initListeners() {
        // no-op
    }

    override fun initData() {
        logisticsInfo = intent.extras?.getParcelable("key_order_info")

        ApiClient.queryLogisticsInfo(this, logisticsInfo?.trackNumber,
                object : Subscriber<LogisticsInfoResponse>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        hideLoading(fl_loading)
                        LogUtils.logInfo("showLogisticsInfo:${e?.printStackTrace()}")
                    }

                    override fun onNext(t: LogisticsInfoResponse?) {
                        handleResponse(t)
                    }

                    private fun handleResponse(response: LogisticsInfoResponse?) {
                        // The loading view is hidden for every response, whatever its code. A
                        // non-200 response leaves the default phone text and no adapter on the
                        // trace list.
                        hideLoading(fl_loading)
                        if (response?.code == "200") {
                            tv_official_phone.text = response.goodsInfo?.trackTelphone
                            tv_deliver_company.text = response.goodsInfo?.trackCompany

                            rv_logistics.adapter = LogisticsInfoAdapter(activity, response.info?.traces)
                        }
                    }
                })
    }
}
