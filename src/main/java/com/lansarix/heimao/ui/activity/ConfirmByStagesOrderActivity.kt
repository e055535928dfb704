/*
 * Confirms an installment order: it reads the order inputs from the intent extras, asks the server
 * for the installment breakdown, then submits the order. initData stores the extras in fields and
 * starts queryInstallmentDetail at once. That query's reply fills the period and amount labels and
 * hides the loading overlay. submitOrder runs from the pay button, builds a single-item order from
 * the same fields, and on code "200" opens H5PayActivity. Both requests use the first entry of the
 * product's periodInfo as the chosen period.
 */
package com.lansarix.heimao.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.QueryInstallmentRequest
import com.lansarix.heimao.bean.request.SubmitOrderRequest
import com.lansarix.heimao.bean.response.AddressListResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.bean.response.QueryInstallmentDetailResponse
import com.lansarix.heimao.bean.response.SubmitOrderResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.DialogHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.ProductAttributeHelper
import kotlinx.android.synthetic.main.activity_confirm_by_stages_order.*
import org.jetbrains.anko.progressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

/**
 * 确认分期订单页面
 */
class ConfirmByStagesOrderActivity : BaseActivity() {

    private var message: String? = null
    private var couponId: String? = null
    /**
     * Set only when the installment query returns code "200". It stays null after an error or any
     * other code. submitOrder does not read it.
     */
    var installmentDetail: QueryInstallmentDetailResponse? = null
    private var goodsDetail: ProductDetailResponse? = null
    private var address: AddressListResponse.Address? = null

    /**
     * Sent with both requests. The query takes the single couponId, while the order takes
     * couponList.
     */
    private var insuranceList: ArrayList<String>? = null
    private var couponList: ArrayList<String>? = null

    override fun setLayout() {
        setContentView(R.layout.activity_confirm_by_stages_order)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.confirm_by_stages_order)
    }

    override fun initListeners() {
        tv_by_stages_detail.onClick {
            DialogHelper.showByStagesDialog(this@ConfirmByStagesOrderActivity)
        }

        tv_now_payment.onClick {
            submitOrder()
        }


    }

    override fun initData() {
        // With no extras, every field stays null, and the query still goes out carrying null
        // values.
        val bundle = intent.extras
        message = bundle?.getString("key_message")
        couponId = bundle?.getString("key_coupon_id")
        goodsDetail = bundle?.getParcelable("key_goods_info_detail")
        address = bundle?.getParcelable("key_address_detail")

        couponList = bundle?.getStringArrayList("key_coupon_list")
        insuranceList = bundle?.getStringArrayList("key_insurance_list")
        queryInstallmentDetail()
    }


    //查询分期详情
    private fun queryInstallmentDetail() {
        // A null periodInfo gives a null period and null batch fields. An empty list makes get(0)
        // throw.
        val period = goodsDetail?.periodInfo?.get(0)
        val goodAttribute = ProductAttributeHelper.joinAttributeValues(goodsDetail)

        val queryInstallmentRequest = QueryInstallmentRequest(couponId, period?.batchId, period?.periodQuantity, goodsDetail?.info?.grmId, goodAttribute, insuranceList)
        ApiClient.queryInstallmentDetail(this, queryInstallmentRequest, object : Subscriber<QueryInstallmentDetailResponse>() {
            override fun onNext(t: QueryInstallmentDetailResponse?) {
                // Hidden on any reply. On a non-"200" code, the labels keep their layout text.
                fl_loading.visibility = View.GONE
                if (t?.code == "200") {
                    installmentDetail = t
                    // Days 30 gives "(每期30天)". Kotlin string concatenation turns a null value into
                    // "null", as in "(每期null天)".
                    tv_by_stages_day.text = "(每期" + t?.info?.days + "天)"
                    tv_by_stages_num.text = t?.info?.lbfPeriodQuantity + getString(R.string.phase)
                    tv_need_total_money.text = "¥" + t?.totalAmount
                    // The weekly and per-date labels both show totalFqAmount.
                    tv_week_minus_money.text = "¥" + t?.totalFqAmount
                    tv_timing_repay.text = "¥" + t?.info?.badlyPrice
                    tv_every_date_payment.text = "¥" + t?.totalFqAmount

                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("queryInstallmentDetail:" + e?.message)
                // Hiding the overlay here keeps it from staying up after a failed request.
                fl_loading.visibility = View.GONE
            }

        })
    }


    //提交订单
    private fun submitOrder() {

        val addressId = address?.addressId
        val period = goodsDetail?.periodInfo?.get(0)
        val goodAttribute = ProductAttributeHelper.joinAttributeValues(goodsDetail)

        val goodsList = ArrayList<SubmitOrderRequest.Goods>()
        //商品列表
        val goods = SubmitOrderRequest.Goods(goodsDetail?.info?.grmId, goodAttribute, insuranceList)
        goodsList.add(goods)

        // The period comes from the same first periodInfo entry as the query, so the order matches
        // the breakdown shown.
        val orderRequest = SubmitOrderRequest(addressId, period?.batchId, message, couponList, goodsList)
        // Dismissed in onNext or onError. onCompleted leaves it alone.
        val dialog = progressDialog(message = R.string.verifying_)

        ApiClient.submitOrder(this, orderRequest, object : Subscriber<SubmitOrderResponse>() {
            override fun onNext(t: SubmitOrderResponse?) {
                dialog.dismiss()
                if (t?.code == "200") {
                    // The whole response object goes to the payment screen under "key_pay_object".
                    startActivity<H5PayActivity>("key_pay_object" to t)
                } else {
                    // The server's msg text is shown as is and may be null.
                    showToast(t?.msg)

                }

            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                dialog.dismiss()
                LogUtils.logInfo("submitOrder:" + e?.message)
                // Transport or parsing failures get a fixed message, not server text.
                showToast("提交订单失败")

            }

        })
    }
}
