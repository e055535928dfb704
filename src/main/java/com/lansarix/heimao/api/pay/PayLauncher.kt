/*
 * Starts an in-app payment for an order through WeChat or AliPay. Both methods first call
 * ApiClient.appPay with the request body and act only inside the subscriber. A network error or a
 * response without code "200" only logs the error or closes the loading dialog. A good response
 * hands the server's payment data to the chosen SDK: WeChat gets a signed PayReq built from the
 * response's info fields, and AliPay gets the response's form string. The loading dialog is
 * dismissed on every path before any SDK is launched.
 */
package com.lansarix.heimao.api.pay

import android.app.Dialog
import com.alipay.sdk.app.PayTask
import com.lansarix.heimao.bean.request.AppPayRequest
import com.lansarix.heimao.bean.response.AliPayResultResponse
import com.lansarix.heimao.bean.response.AppPayResponse
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.PayFailedActivity
import com.lansarix.heimao.ui.activity.PaySuccessfullyActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import rx.Subscriber

object PayLauncher {

    /**
     * @target WeChat.
     */
    fun payWithWeChat(
        context: BaseActivity?,
        loadingDialog: Dialog,
        body: AppPayRequest,
        submitNiceProductOrderResponse: SubmitNiceProductOrderResponse?
    ) {
        ApiClient
            .appPay(context, body, object : Subscriber<AppPayResponse>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    LogUtils.logInfo("appPay:${e?.message}")
                    loadingDialog.dismiss()
                }

                // A null response or any code other than "200" ends here, so the user stays on the
                // current screen with only the dialog closed.
                override fun onNext(t: AppPayResponse?) {
                    if (null == t || t.code != "200") {
                        loadingDialog.dismiss()
                        return
                    }

                    // The order is saved as JSON before the request is sent, because this path
                    // opens no result screen itself, unlike the AliPay path.
                    PreferenceStore.putValue(
                        "shared_key_wechat_pay_info",
                        Gson().toJson(submitNiceProductOrderResponse)
                    )
                    loadingDialog.dismiss()

                    val appID = "YOUR_WECHAT_APP_ID"
                    val req = PayReq()
                    // One app ID value is used to create the API, register the app and fill the
                    // request, so all three calls share the same value.
                    val wxapi = WXAPIFactory.createWXAPI(context, appID)
                    wxapi.registerApp(appID)
                    req.appId = appID
                    req.partnerId = t.info.partnerId
                    req.prepayId = t.info.prepayId
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = t.info.nonceStr
                    req.timeStamp = t.info.timestamp
                    req.sign = t.info.paySign
                    wxapi.sendReq(req)
                }
            })
    }

    /**
     * @target AliPay.
     */
    fun payWithAliPay(
        context: BaseActivity?,
        loadingDialog: Dialog,
        body: AppPayRequest,
        submitNiceProductOrderResponse: SubmitNiceProductOrderResponse?
    ) {
        ApiClient.appPay(
            context, body,
            object : Subscriber<AppPayResponse>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    LogUtils.logInfo("appPay:${e?.message}")
                    loadingDialog.dismiss()
                }

                override fun onNext(t: AppPayResponse?) {
                    if (null == t || t.code != "200") {
                        loadingDialog.dismiss()
                        return
                    }
                    loadingDialog.dismiss()
                    // PayTask.pay blocks until the AliPay flow ends, so it runs off the main
                    // thread, and the result screen is opened back on the UI thread.
                    doAsync {
                        val alipay = PayTask(context)
                        val result = alipay.pay(t.form, true)

                        uiThread {
                            val aliPayResultResponse = AliPayResultResponse(result)
                            // Only result code "9000" opens the success screen, and any other code
                            // opens the failure screen. Both screens get the order under
                            // "key_pay_order_info".
                            if (aliPayResultResponse.code == "9000")
                                context?.startActivity<PaySuccessfullyActivity>(
                                    "key_pay_order_info" to submitNiceProductOrderResponse!!
                                )
                            else
                                context?.startActivity<PayFailedActivity>(
                                    "key_pay_order_info" to submitNiceProductOrderResponse!!
                                )
                        }
                    }
                }
            })
    }
}
