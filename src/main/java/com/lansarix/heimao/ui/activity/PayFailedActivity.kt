/*
 * Lets the user retry payment of a submitted order by choosing Alipay or WeChat Pay. initData
 * pulls the order response from the intent and fills the amount, number and address views. The two
 * option rows call updatePayType, which stores the choice and swaps the selection icons. The pay
 * button hands an AppPayRequest and a progress dialog to PayLauncher for the chosen channel. The
 * order button and the back key both clear the activity stack down to a few screens and open the
 * order's detail page.
 */
package com.lansarix.heimao.ui.activity

import com.lansarix.heimao.R
import com.lansarix.heimao.api.pay.PayLauncher
import com.lansarix.heimao.bean.request.AppPayRequest
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.enums.AppPayTypeEnum
import com.lansarix.heimao.enums.PayTypeEnum
import com.lansarix.heimao.tools.ActivityStack
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_pay_failed.*
import org.jetbrains.anko.progressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PayFailedActivity : BaseActivity() {

    private var orderResponse: SubmitNiceProductOrderResponse? = null

    /**
     * Starts as Alipay, so paying without tapping an option uses Alipay.
     */
    private var selectedPayType: PayTypeEnum = PayTypeEnum.ALI_PAY

    override fun setLayout() = setContentView(R.layout.activity_pay_failed)

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("请选择支付方式")
    }

    override fun initListeners() {
        ll_ali_pay.onClick { updatePayType(PayTypeEnum.ALI_PAY) }

        ll_wechat_pay.onClick { updatePayType(PayTypeEnum.WE_CHAT_PAY) }

        tv_display_order.onClick { jumpToOrderDetail() }

        tv_go_pay.onClick { verifyPayment() }
    }

    override fun initData() {
        intent.extras?.let {
            orderResponse = it.getParcelable("key_pay_order_info")
        }

        showOrderInfo()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        jumpToOrderDetail()
    }

    private fun updatePayType(payType: PayTypeEnum) {
        selectedPayType = payType
        iv_ali_pay.setImageResource(if (selectedPayType == PayTypeEnum.ALI_PAY) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        // Both icons are keyed on ALI_PAY alone, so any other pay type marks the WeChat row as
        // selected.
        iv_wechat_pay.setImageResource(if (selectedPayType == PayTypeEnum.ALI_PAY) R.mipmap.icon_select else R.mipmap.icon_select_pre)
    }

    private fun showOrderInfo() {
        tv_order_money.text = "¥${orderResponse?.payAmount}"
        tv_order_no.text = orderResponse?.orderNo
        tv_order_address.text = orderResponse?.address
        tv_order_money_bottom.text = "¥${orderResponse?.payAmount}"
    }

    private fun jumpToOrderDetail() {
        // Finishing everything but these three screens leaves the order detail page on top of them
        // rather than on top of the payment pages.
        ActivityStack.finishAllExcept(MainActivity::class.java, GoodsInfoActivity::class.java, MyOrderActivity::class.java)
        startActivity<OrderDetailActivity>("key_order_id" to orderResponse?.orderId!!)
    }

    private fun verifyPayment() {
        val appPayRequest = AppPayRequest(orderResponse?.orderId, orderResponse?.payAmount)
        val pd = progressDialog(R.string.verifying_)

        if (selectedPayType == PayTypeEnum.ALI_PAY) {
            appPayRequest.source = AppPayTypeEnum.ALI.label
            PayLauncher.payWithAliPay(activity, pd, appPayRequest, orderResponse!!)
        } else {
            // WeChat Pay goes ahead only when the WeChat app is installed, as checked through
            // UMShareAPI. Otherwise the dialog opened above is dismissed here, since no launcher
            // receives it.
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                appPayRequest.source = AppPayTypeEnum.WECHAT.label
                PayLauncher.payWithWeChat(activity, pd, appPayRequest, orderResponse!!)
            } else {
                pd.dismiss()
                activity.toast("您还没有安装微信")
            }
        }
    }
}
