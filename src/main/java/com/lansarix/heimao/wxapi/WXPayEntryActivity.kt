/*
 * Receives WeChat's payment result and turns it into one of the app's result screens. initData
 * hands the starting intent, and onNewIntent any later one, to the WeChat API, which reports the
 * result through onResp. onResp reads the order saved under shared_key_wechat_pay_info, clears the
 * saved pay info, opens the success or failed screen with that order and closes itself.
 */
package com.lansarix.heimao.wxapi

import android.content.Intent
import com.google.gson.Gson
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.PayFailedActivity
import com.lansarix.heimao.ui.activity.PaySuccessfullyActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.startActivity

/**
 * WeChat starts this screen with the outcome of a payment that PayLauncher sent; it opens the
 * result screen for the order saved before WeChat opened.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var wxapi: IWXAPI

    override fun setLayout() {}

    override fun setupTitleBar() {}

    override fun initListeners() {}

    override fun initData() {
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        wxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        val payOrderInfo = Gson().fromJson(PreferenceStore.getString("shared_key_wechat_pay_info"), SubmitNiceProductOrderResponse::class.java)
        PreferenceStore.clearWechatPayInfo()
        // A null resp gives a null errCode, which is not ERR_OK, so it opens the failed screen.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK)
            startActivity<PaySuccessfullyActivity>("key_pay_order_info" to payOrderInfo)
        else
            startActivity<PayFailedActivity>("key_pay_order_info" to payOrderInfo)
        // Closing this screen leaves only the result screen open.
        finish()
    }
}
