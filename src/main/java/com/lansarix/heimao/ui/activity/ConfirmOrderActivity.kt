/*
 * Shows the order confirmation screen for either one product or a list of cart goods, loads the
 * prices from the server, lets the user pick an address, a coupon and a payment method, and
 * submits the order. initData reads the intent extras and loadOrderInfo sends one of two requests:
 * queryInstallment for lease-type products, or requestPreOrderInfo for every other product and for
 * cart goods. Both responses go to fillOrderInfo, which copies totals, coupons and addresses into
 * the fields and draws them. A coupon chosen later comes back through onActivityResult, and
 * updateCouponDiscount recomputes the shown total. submitOrder either forwards a lease order to
 * ConfirmByStagesOrderActivity or creates the order on the server and starts an Alipay or WeChat
 * payment through PayLauncher.
 */
package com.lansarix.heimao.ui.activity

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.api.pay.PayLauncher
import com.lansarix.heimao.bean.convert.GoodsConvert
import com.lansarix.heimao.bean.request.AppPayRequest
import com.lansarix.heimao.bean.request.NiceProductConfirmOrderRequest
import com.lansarix.heimao.bean.request.QueryInstallmentRequest
import com.lansarix.heimao.bean.request.SubmitNiceProductOrderRequest
import com.lansarix.heimao.bean.response.AddressListResponse
import com.lansarix.heimao.bean.response.CartResponse
import com.lansarix.heimao.bean.response.MyCouponListResponse
import com.lansarix.heimao.bean.response.NiceProductConfirmOrderResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.bean.response.QueryInstallmentResponse
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.enums.AppPayTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.PayTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.ConfirmOrderOrderAdapter
import com.lansarix.heimao.ui.adapter.NiceProductConfirmOrderInsuranceAdapter
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.jetbrains.anko.progressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import rx.Subscriber
import java.math.BigDecimal

/**
 *   确认订单界面
 */
class ConfirmOrderActivity : BaseActivity() {

    private var address: AddressListResponse.Address? = null //收货地址
    /**
     * Only showPayType changes this value; submitOrder sends payType.type and uses it to choose
     * the payment channel.
     */
    private var payType = PayTypeEnum.ALI_PAY  //支付方式
    private var productDetail: ProductDetailResponse? = null  //商品信息详情
    private var specification: String? = null  //商品选择的规格
    /**
     * initData overwrites this default with Bundle.getInt, which gives 0 when the key is missing
     * and null when the intent has no extras.
     */
    private var goodsNum: Int? = 1  //商品数量
    private var insureList: ArrayList<NiceProductConfirmOrderResponse.Insure>? = null  //保险信息列表
    private var goodsList: ArrayList<RecommendResponse.Goods>? = null  //推荐商品

    /**
     * Only one of these two responses is filled on each load path; fillOrderInfo reads
     * confirmOrderResponse first whenever it is non-null.
     */
    private var confirmOrderResponse: NiceProductConfirmOrderResponse? = null
    private var queryInstallmentResponse: QueryInstallmentResponse? = null
    /**
     * Both coupon lists start empty, so the coupon picker's non-null arguments hold even before
     * any response arrives; fillOrderInfo puts an empty list back if the response has none.
     */
    private var canUseCoupons: ArrayList<MyCouponListResponse.Coupon>? = ArrayList()
    private var noUseCoupons: ArrayList<MyCouponListResponse.Coupon>? = ArrayList()
    private var goodsTotal: BigDecimal? = null
    private var payAmount: BigDecimal? = null //订单金额
    private var freightTotal: BigDecimal? = null //运费
    /**
     * An empty value means no coupon. A non-empty value is parsed as an Int in submitOrder and
     * compared with Integer.MAX_VALUE.
     */
    private var couponId: String? = ""
    /**
     * Position in canUseCoupons chosen in ChooseCouponActivity; Integer.MAX_VALUE means no coupon.
     * It starts at 0, which matches fillOrderInfo picking the first coupon.
     */
    private var couponIndex: Int? = 0
    /**
     * Passed to ConfirmOrderOrderAdapter; loadOrderInfo sets it to false only for lease products,
     * whose payment section is hidden.
     */
    private var payVisible = true  //是否显示支付方式

    private var cartGoodsList: ArrayList<CartResponse.CartGoods>? = null

    companion object {
        /**
         * onActivityResult compares the result code against these values to decide which screen
         * returned.
         */
        private val requestChooseAddress = 1 //选择收货地址
        private val requestAddAddress = 2//无收货地址添加收货地址
        private val requestChooseCoupon = 3//选择优惠券

        fun getRequestChooseAddress(): Int {
            return requestChooseAddress
        }

        fun getRequestAddAddress(): Int {
            return requestAddAddress
        }

        fun getRequestChooseCoupon(): Int {
            return requestChooseCoupon
        }
    }

    /**
     * Insurance ids from the intent; sent in single-product requests and forwarded to the
     * installment screen for lease orders.
     */
    private var insuranceIds: ArrayList<String>? = null  //保险列表
    /**
     * Starts as accepted; flipAgreement toggles it and submitOrder refuses to continue while it is
     * false.
     */
    private var agreementChecked = true

    /**
     * 计算保险总价
     */
    private fun calculateInsuranceTotal(list: ArrayList<NiceProductConfirmOrderResponse.Insure>?): BigDecimal {
        // Adds price × quantity for each entry; a null list gives zero. Example: entries 10.5 × 2
        // and 3 × 1 give 21.0 + 3 = 24.0.
        var total = BigDecimal.ZERO
        if (list != null) {
            for (insure: NiceProductConfirmOrderResponse.Insure in list) {
                val amount = insure.price.multiply(BigDecimal(insure.quantity))
                total = total.add(amount)
            }
        }
        return total
    }

    /**
     * Stores the address that submitOrder will send. A null address shows the empty-address row
     * instead, and submitOrder then stops with a toast.
     */
    private fun showAddress(address: AddressListResponse.Address?) {
        this.address = address
        setAddressVisibility(address != null)
        if (address == null) {
            findViewById<RelativeLayout>(R.id.rl_empty_address).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_empty_address).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_name).text = address.name
            findViewById<TextView>(R.id.tv_phone).text = address.telno
            // Province, city and area are joined with no separator between them.
            findViewById<TextView>(R.id.tv_address).text = address.province + address.city + address.area
            findViewById<TextView>(R.id.tv_address_detail).text = address.detailAddress
        }
    }

    /**
     * 切换有无收货地址的显示
     */
    private fun setAddressVisibility(hasAddress: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_address).visibility = if (hasAddress) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rl_empty_address).visibility = if (!hasAddress) View.VISIBLE else View.GONE
    }

    /**
     * 展示支付方式
     */
    private fun showPayType(type: PayTypeEnum) {
        // Only two states are drawn: any type other than ALI_PAY marks the WeChat row as selected.
        payType = type
        findViewById<ImageView>(R.id.iv_ali_pay).setImageResource(
                if (payType == PayTypeEnum.ALI_PAY) R.mipmap.icon_select_pre else R.mipmap.icon_select)
        findViewById<ImageView>(R.id.iv_wechat_pay).setImageResource(
                if (payType == PayTypeEnum.ALI_PAY) R.mipmap.icon_select else R.mipmap.icon_select_pre)
    }

    override fun initListeners() {
        // Click handlers for the agreement box, address rows, payment rows, submit button, coupon
        // picker and agreement link.
        findViewById<LinearLayout>(R.id.ll_click_agreement).onClick {
            flipAgreement()
        }
        findViewById<RelativeLayout>(R.id.rl_address).onClick {
            startActivityForResult<AddressListActivity>(getRequestChooseAddress())
        }
        findViewById<RelativeLayout>(R.id.rl_empty_address).onClick {
            //添加收货地址
            startActivityForResult<AddAddressActivity>(getRequestAddAddress())
        }
        findViewById<LinearLayout>(R.id.ll_ali_pay).onClick {
            //支付宝支付
            showPayType(PayTypeEnum.ALI_PAY)
        }
        findViewById<LinearLayout>(R.id.ll_wechat_pay).onClick {
            //微信支付
            showPayType(PayTypeEnum.WE_CHAT_PAY)
        }
        findViewById<TextView>(R.id.tv_go_pay).onClick {
            //提交订单
            submitOrder()
        }
        // Passes the current coupon index and both lists, which fillOrderInfo keeps non-null, to
        // the picker; the chosen index returns through onActivityResult.
        findViewById<LinearLayout>(R.id.ll_choose_coupon).onClick {
            //选择优惠券
            startActivityForResult<ChooseCouponActivity>(
                    getRequestChooseCoupon(),
                    "key_current_choose_coupon_index" to couponIndex!!,
                    "key_can_use_coupon_list" to canUseCoupons!!,
                    "key_can_not_use_coupon_list" to noUseCoupons!!)
        }
        // Reads the product name and the installment totals, which exist only after
        // queryInstallment succeeds; that happens on the lease path, the only path where
        // ll_agreement is made visible.
        findViewById<TextView>(R.id.tv_agreement).onClick {
            //《用户服务协议》
            startActivity<ServiceAgreementH5Activity>(
                    "key_phone_name" to productDetail?.info?.goodsName!!,
                    "key_order_money" to queryInstallmentResponse?.detailInfo?.totalAmount!!.toString(),
                    "key_credit_money" to queryInstallmentResponse?.info?.badlyPrice!!)
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_confirm_order)
        com.b.a.a_2.a(this)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.confirm_order)
        // Nested scrolling is turned off on both lists so the enclosing layout scrolls them as one
        // page.
        findViewById<RecyclerView>(R.id.rv_insurance).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_insurance).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_goods_list).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_insurance).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_goods_list).setHasFixedSize(true)
    }

    /**
     * A non-empty cart goods list marks an order from the cart; otherwise the single product,
     * spec, quantity and insurance ids are used. The first load passes false so fillOrderInfo
     * draws everything.
     */
    override fun initData() {
        val bundle = intent.extras
        goodsNum = bundle?.getInt("key_goods_num")
        specification = bundle?.getString("key_specification")
        productDetail = bundle?.getParcelable<ProductDetailResponse>("key_goods_info_detail")
        insuranceIds = bundle?.getStringArrayList("key_insurance_list")
        cartGoodsList = bundle?.getParcelableArrayList<CartResponse.CartGoods>("key_goods_list")  //有值证明是从购物车过来
        loadOrderInfo(false)
    }

    /**
     * 加载订单信息
     */
    private fun loadOrderInfo(refreshUser: Boolean) {
        if (CollectionUtils.isEmpty(cartGoodsList)) { //非购物车过来
            // Lease orders hide the payment choice and show the agreement row; the other paths use
            // INVISIBLE for the agreement row, so it still takes up its space.
            if (productDetail?.type == HomeClassifyEnum.LEASE_MOBILE.type) { //订单类型：租赁
                payVisible = false
                findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_agreement).visibility = View.VISIBLE
                //租手机
                queryInstallment(refreshUser)
            } else {
                payVisible = true
                findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_agreement).visibility = View.INVISIBLE
                //购买手机
                requestPreOrderInfo(refreshUser)
            }
        } else {
            //购物车过来的商品
            payVisible = true
            findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_agreement).visibility = View.INVISIBLE
            requestPreOrderInfo(refreshUser)
        }
    }

    /**
     * 请求订单信息
     */
    private fun requestPreOrderInfo(refreshUser: Boolean, dialog: Dialog? = null) {
        // Cart orders send one RequestData for each cart item with that item's insurance ids; a
        // single product sends one entry with the spec, grmId, goodsNum and insuranceIds from the
        // intent.
        val list = ArrayList<NiceProductConfirmOrderRequest.RequestData>()
        val request = if (CollectionUtils.isNotEmpty(cartGoodsList)) {
            cartGoodsList?.forEach {
                list.add(NiceProductConfirmOrderRequest.RequestData(it.detailTigs,
                        it?.grmId,
                        it?.quantity,
                        it?.insureList?.map { it.giid }))
            }
            NiceProductConfirmOrderRequest(list)
        } else {
            list.add(NiceProductConfirmOrderRequest.RequestData(specification,
                    productDetail?.info?.grmId,
                    goodsNum,
                    insuranceIds))
            NiceProductConfirmOrderRequest(list)
        }
        ApiClient.niceProductConfirmOrder(this,
                request,
                object : Subscriber<NiceProductConfirmOrderResponse>() {
                    override fun onCompleted() {

                    }

                    // The optional dialog and the loading overlay are cleared on both failure and
                    // success, so the screen never stays blocked.
                    override fun onError(e: Throwable?) {
                        LogUtils.logInfo("preOrderInfo:" + e?.message)
                        dialog?.dismiss()
                        findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
                    }

                    override fun onNext(t: NiceProductConfirmOrderResponse?) {
                        dialog?.dismiss()
                        findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
                        // The insurance total row is hidden for this path; queryInstallment shows
                        // it for lease orders.
                        findViewById<LinearLayout>(R.id.ll_insurance_total).visibility = View.GONE
                        // Success is the string code "200"; any other code shows the server
                        // message and closes the screen.
                        if (t?.code == "200") {
                            confirmOrderResponse = t
                            insureList = confirmOrderResponse?.insureList
                            fillOrderInfo(refreshUser)
                        } else {
                            showToast(t?.msg)
                            finish()
                        }
                    }
                })
    }

    /**
     * 请求分期信息
     */
    private fun queryInstallment(refreshUser: Boolean, dialog: Dialog? = null) {
        // Only the first period option of the product is sent; with no period info, batchId and
        // periodQuantity are empty strings.
        val periodInfo = productDetail?.periodInfo
        val batchId = if (CollectionUtils.isEmpty(periodInfo)) "" else periodInfo?.get(0)?.batchId
        val periodQuantity = if (CollectionUtils.isEmpty(periodInfo)) "" else periodInfo?.get(0)?.periodQuantity
        val request = QueryInstallmentRequest("",
                batchId,
                periodQuantity,
                productDetail?.info?.grmId,
                specification,
                insuranceIds)
        ApiClient.queryInstallment(this, request, object : Subscriber<QueryInstallmentResponse>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("queryInstallment:" + e?.message)
                dialog?.dismiss()
                findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
            }

            override fun onNext(response: QueryInstallmentResponse?) {
                dialog?.dismiss()
                findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
                // Unlike requestPreOrderInfo, this path shows the insurance total row.
                findViewById<LinearLayout>(R.id.ll_insurance_total).visibility = View.VISIBLE
                if (response?.code == "200") {
                    queryInstallmentResponse = response
                    insureList = queryInstallmentResponse?.insureList
                    fillOrderInfo(refreshUser)
                } else {
                    showToast(response?.msg)
                    finish()
                }

            }
        })
    }

    /**
     * Takes every value from the purchase response when it exists, else from the installment
     * response, so the rest of the method draws the same way for both paths.
     */
    private fun fillOrderInfo(refreshUser: Boolean) {
        var insurances: ArrayList<NiceProductConfirmOrderResponse.Insure>? = null
        var deliveryMethod: String? = null
        var addressList: ArrayList<AddressListResponse.Address>? = null
        if (confirmOrderResponse != null) {
            insurances = confirmOrderResponse?.insureList
            addressList = confirmOrderResponse?.addressList
            canUseCoupons = confirmOrderResponse?.canUseCoupons
            noUseCoupons = confirmOrderResponse?.noUseCoupons
            goodsList = confirmOrderResponse?.goodsList
            deliveryMethod = confirmOrderResponse?.detailInfo?.shippMethod
            freightTotal = confirmOrderResponse?.detailInfo?.totalFreight
            goodsTotal = confirmOrderResponse?.detailInfo?.totalAmount
            payAmount = confirmOrderResponse?.detailInfo?.payAmount  //订单金额
        } else {
            insurances = queryInstallmentResponse?.insureList
            addressList = queryInstallmentResponse?.addressList
            canUseCoupons = queryInstallmentResponse?.canUseCoupons
            noUseCoupons = queryInstallmentResponse?.noUseCoupons
            goodsList = queryInstallmentResponse?.goodsList
            deliveryMethod = queryInstallmentResponse?.detailInfo?.shippMethod
            freightTotal = queryInstallmentResponse?.detailInfo?.totalFreight
            goodsTotal = queryInstallmentResponse?.detailInfo?.totalAmount
            payAmount = queryInstallmentResponse?.detailInfo?.payAmount
        }
        // Example: with refreshUser true and addresses [A, B], the current address stays; with
        // refreshUser true and an empty list, the address is cleared to null; with refreshUser
        // false, A is shown.
        if (!refreshUser || CollectionUtils.isEmpty(addressList)) {
            showAddress(if (CollectionUtils.isNotEmpty(addressList)) addressList?.get(0) else null)
        }

        if (canUseCoupons == null) {
            canUseCoupons = ArrayList()
        }
        if (noUseCoupons == null) {
            noUseCoupons = ArrayList()
        }

        // Marks each coupon as usable or invalid so the picker can show the two lists with
        // different item types.
        canUseCoupons?.forEach { coupon ->
            coupon.statusToItemType = MyCouponListResponse.UNUSED
        }
        noUseCoupons?.forEach { coupon ->
            coupon.statusToItemType = MyCouponListResponse.INVALID
        }
        // A refresh stops here, after updating the coupon lists, and leaves the chosen coupon and
        // the price views as they are.
        if (refreshUser) {
            return
        }

        // The first usable coupon is preselected and its quota is shown as the discount below.
        if (CollectionUtils.isNotEmpty(canUseCoupons)) {
            couponId = canUseCoupons?.get(0)?.couponsId
        }

        val hasCoupon = CollectionUtils.isNotEmpty(canUseCoupons)

        findViewById<TextView>(R.id.tv_coupon_can_use_num).visibility =
                if (hasCoupon) View.VISIBLE else View.GONE
        // Example: three usable coupons show "3张可用"; with none the view is hidden.
        findViewById<TextView>(R.id.tv_coupon_can_use_num).text =
                "${if (hasCoupon) canUseCoupons?.size else "0"}张可用"
        findViewById<TextView>(R.id.tv_coupon_amount).text =
                if (hasCoupon) {
                    "-${canUseCoupons?.get(0)?.quota}"
                } else {
                    "无可用"
                }
        findViewById<TextView>(R.id.tv_deliver_mode).text = deliveryMethod
        // Freight, goods total and order amount are shown as the server sent them; only
        // updateCouponDiscount recomputes the total locally.
        findViewById<TextView>(R.id.tv_freight_total).text = "¥${freightTotal}"
        findViewById<TextView>(R.id.tv_goods_price_total).text = "¥${goodsTotal}"
        findViewById<TextView>(R.id.tv_order_money).text = "¥${payAmount}"
        findViewById<TextView>(R.id.tv_order_money_bottom).text = "¥${payAmount}"
        findViewById<TextView>(R.id.tv_insurance_total).text = "¥${calculateInsuranceTotal(insurances)}"
        // Shows the first coupon's quota, or 0 when no coupon can be used.
        findViewById<TextView>(R.id.tv_preferential_total).text =
                "- ¥${if (CollectionUtils.isEmpty(canUseCoupons)) {
                    0
                } else {
                    canUseCoupons?.get(0)?.quota
                }}"

        // New adapters are created on every full fill, replacing the previous lists.
        val goodsAdapter = ConfirmOrderOrderAdapter(this, payVisible, goodsTotal, goodsList)
        findViewById<RecyclerView>(R.id.rv_goods_list).adapter = goodsAdapter

        val insuranceAdapter = NiceProductConfirmOrderInsuranceAdapter(this, insurances)
        findViewById<RecyclerView>(R.id.rv_insurance).adapter = insuranceAdapter

        if (CollectionUtils.isEmpty(insurances)) {
            resetInsuranceView(false)
        }
    }

    private fun resetInsuranceView(hasInsurance: Boolean) {

    }

    /**
     * Branches on resultCode, not requestCode, so the returning screen must set one of the
     * companion values as its result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestChooseAddress == resultCode) {
            //从选择收货地址界面回来
            showAddress(data?.getParcelableExtra<AddressListResponse.Address>("key_address_detail"))
        } else if (requestAddAddress == resultCode) {
            //从新增收货地址界面回来: the returned request has no addressId yet, so the order info is
            // reloaded to show the address as the server saved it
            loadOrderInfo(false)
        } else if (requestChooseCoupon == resultCode) {
            // A missing index extra gives 0, the first usable coupon.
            couponIndex = data?.getIntExtra("key_current_choose_coupon_index", 0)
            updateCouponDiscount(couponIndex!!)
        }
    }

    /**
     * 更新优惠券折扣
     */
    private fun updateCouponDiscount(index: Int) {
        // Index Integer.MAX_VALUE means "no coupon": the quota stays zero and couponId is
        // cleared. Any other index must be a valid position in canUseCoupons.
        var couponQuota = BigDecimal.ZERO
        // With no usable coupons nothing is recomputed and the views keep their values.
        if (CollectionUtils.isNotEmpty(canUseCoupons)) {
            if (index == Integer.MAX_VALUE) {
                couponId = ""
                findViewById<TextView>(R.id.tv_coupon_amount).visibility = View.INVISIBLE
            } else {
                couponQuota = BigDecimal(canUseCoupons?.get(index)?.quota)
                couponId = canUseCoupons?.get(index)?.couponsId
                findViewById<TextView>(R.id.tv_coupon_amount).visibility = View.VISIBLE
            }

            // Total = goods − coupon + freight + insurance. Example: 1000 − 50 + 10 + 24 = 984;
            // with no coupon chosen the quota stays 0, giving 1034.
            val orderAmount = goodsTotal?.subtract(couponQuota)?.add(freightTotal)?.add(calculateInsuranceTotal(insureList))

            findViewById<TextView>(R.id.tv_order_money).text = "¥${orderAmount}"  //总计
            findViewById<TextView>(R.id.tv_order_money_bottom).text = "¥${orderAmount}"  //应付款
            findViewById<TextView>(R.id.tv_coupon_amount).text = "-${couponQuota}"  //商品金额-xxx
            // Choosing no coupon shows 0 here, matching the zero quota used in the total.
            findViewById<TextView>(R.id.tv_preferential_total).text = "- ¥${if (index == Integer.MAX_VALUE) {
                0
            } else {
                couponQuota
            }}"//减 优惠券
        }
    }

    /**
     * 更改协议同意按钮图片
     */
    private fun flipAgreement() {
        // Toggles the flag and swaps the checkbox icon to match it.
        agreementChecked = !agreementChecked
        findViewById<ImageView>(R.id.iv_agreement).setImageResource(
                if (agreementChecked) R.mipmap.icon_agree_agreement else R.mipmap.icon_disagree_agreement)
    }

    /**
     * 提交订单
     */
    private fun submitOrder() {
        // Address is checked before agreement, so only the first missing condition is reported.
        if (address == null) {
            toast("收货地址不能为空")
            return
        }
        if (!agreementChecked) {
            toast("您还没有同意喵服务协议")
            return
        }

        val remark = findViewById<EditText>(R.id.et_message).text.toString()
        // Example: couponId "12" gives ["12"]; an empty couponId gives an empty list.
        val couponList = ArrayList<String>()
        if (!TextUtils.isEmpty(couponId)) {
            if (couponId?.toInt() != Integer.MAX_VALUE) {
                couponList.add(couponId!!)
            }
        }
        // Lease orders are not submitted here; the remark, coupon, product, address and insurance
        // ids are passed on to the installment screen.
        if (productDetail?.type == HomeClassifyEnum.LEASE_MOBILE.type) { //购买租赁手机
            startActivity<ConfirmByStagesOrderActivity>(
                    "key_message" to remark,
                    "key_coupon_id" to couponId!!,
                    "key_goods_info_detail" to productDetail!!,
                    "key_address_detail" to address!!,
                    "key_insurance_list" to insuranceIds!!,
                    "key_coupon_list" to couponList)
            return
        }

        // Sends the server's goods total and payAmount with the remark, the coupon list and the
        // recommended goods converted by GoodsConvert.
        val request = SubmitNiceProductOrderRequest(payType.type,
                address?.addressId,
                goodsTotal,
                payAmount,
                remark,
                couponList,
                GoodsConvert.convert(goodsList))

        // The dialog is dismissed here on errors, failure codes and a missing WeChat app; on the
        // payment paths it is passed to PayLauncher together with the response.
        val dialog = progressDialog(R.string.verifying_)
        ApiClient.submitNiceProductOrder(this,
                request,
                object : Subscriber<SubmitNiceProductOrderResponse>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        LogUtils.logInfo("submitNiceProductOrder:" + e?.message)
                        dialog.dismiss()
                    }

                    override fun onNext(t: SubmitNiceProductOrderResponse?) {
                        if (t?.code == "200") {
                            // The pay request uses the new order id and the payAmount field in
                            // text form; source is then set to match the chosen channel.
                            val appPayRequest = AppPayRequest(t!!.orderId, payAmount?.toString(), "0")
                            if (payType == PayTypeEnum.ALI_PAY) {
                                appPayRequest.source = AppPayTypeEnum.ALI.label
                                PayLauncher.payWithAliPay(activity, dialog, appPayRequest, t)
                            } else {
                                //微信支付需要判断设备有无安装微信
                                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                    appPayRequest.source = AppPayTypeEnum.WECHAT.label
                                    PayLauncher.payWithWeChat(activity, dialog, appPayRequest, t)
                                } else {
                                    dialog.dismiss()
                                    toast("您还没有安装微信")
                                }
                            }
                        } else {
                            showToast(t?.msg)
                            dialog.dismiss()
                        }
                    }
                })
    }

}
