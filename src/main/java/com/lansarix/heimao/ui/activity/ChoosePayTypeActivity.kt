/*
 * Lets the user pay for a submitted order: the order arrives as a parcelable extra, its amount,
 * number and address are shown, and the user picks one of two payment methods before payment is
 * handed to PayLauncher. The chosen method lives in payType, which the two row listeners change
 * and startPayment reads. orderResponse is filled in initData and read by the binding,
 * order-detail and payment steps.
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
import kotlinx.android.synthetic.main.activity_choose_pay_type.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ChoosePayTypeActivity : BaseActivity() {

    /**
     * Stays null if the intent has no extras or no parcelable under the key, and the order-detail
     * button then throws at the !! on orderId.
     */
    private var orderResponse: SubmitNiceProductOrderResponse? = null

    private var payType = PayTypeEnum.ALI_PAY

    override fun setLayout() {
        setContentView(R.layout.activity_choose_pay_type)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()

        setTitleText("选择支付方式")
    }

    override fun initListeners() {
        ll_ali_pay.onClick { setPayType(PayTypeEnum.ALI_PAY) }
        ll_wechat_pay.onClick { setPayType(PayTypeEnum.WE_CHAT_PAY) }

        tv_display_order.onClick { openOrderDetail() }

        tv_go_pay.onClick { startPayment() }
    }

    override fun initData() {
        orderResponse = intent.extras?.getParcelable("key_order_item_object")
        bindOrderInfo()
    }

    private fun setPayType(payType: PayTypeEnum) {
        this.payType = payType
        iv_ali_pay.setImageResource(if (this.payType == PayTypeEnum.ALI_PAY) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        // Compares against ALI_PAY rather than WE_CHAT_PAY, so any value other than ALI_PAY marks
        // the WeChat row as selected.
        iv_wechat_pay.setImageResource(if (this.payType != PayTypeEnum.ALI_PAY) R.mipmap.icon_select_pre else R.mipmap.icon_select)
    }

    private fun bindOrderInfo() {
        tv_order_money.text = "¥${orderResponse?.payAmount}"
        tv_order_no.text = orderResponse?.orderNo
        tv_order_address.text = orderResponse?.address
        tv_order_money_bottom.text = "¥${orderResponse?.payAmount}"
    }

    private fun openOrderDetail() {
        ActivityStack.finishAllExcept(MainActivity::class.java, MyOrderActivity::class.java)
        startActivity<OrderDetailActivity>("key_order_id" to orderResponse?.orderId!!)
    }

    private fun startPayment() {
        val request = AppPayRequest(orderResponse?.orderId, orderResponse?.payAmount)
        // The dialog is shown before the branch. Both payment branches pass it on to PayLauncher,
        // and the branch where WeChat is missing dismisses it here, since nothing else receives
        // it.
        val dialog = indeterminateProgressDialog(R.string.verifying_)
        if (payType == PayTypeEnum.ALI_PAY) {
            request.source = AppPayTypeEnum.ALI.label
            PayLauncher.payWithAliPay(activity, dialog, request, orderResponse)
        } else if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            request.source = AppPayTypeEnum.WECHAT.label
            PayLauncher.payWithWeChat(activity, dialog, request, orderResponse)
        } else {
            dialog.dismiss()
            activity.toast("您还没有安装微信")
        }
    }
}
