/*
 * Builds and shows a bottom-anchored purchase configuration dialog for GoodsInfoActivity, keeping
 * its views and the activity in fields of a singleton object. Views are inflated, looked up and
 * wired to click handlers only while activity.dialog is null. Every call then re-reads
 * productDetail and productAttribute from the activity and refreshes the type-dependent
 * visibility, price, stock state, attribute list, lease-period tags and insurance tags. Quantity
 * buttons delegate to the activity, and dismissal writes the attribute summary and total price
 * back to the activity's own views. SwitchAttributeSubscriber handles an attribute-switch response
 * by updating the activity's request and image URL and then reloading the product detail.
 */
package com.lansarix.heimao.tools

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.bean.response.SwitchProductAttributeResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.lansarix.heimao.ui.activity.ServiceIntroductionH5Activity
import com.lansarix.heimao.ui.adapter.GoodsDialogAttributeAdapter
import com.lansarix.heimao.ui.adapter.InsuranceTagAdapter
import com.lansarix.heimao.ui.adapter.TagTextAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.zhy.view.flowlayout.TagFlowLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

/**
 * The object stores views and an activity in static fields, so the lint warning about leaking them
 * is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
object GoodsConfigDialog {

    /**
     * These lateinit views are assigned only in the build branch of showGoodsConfigDialog; reading
     * any of them before that branch has run throws UninitializedPropertyAccessException.
     */
    private lateinit var goodsConfigDialog: Dialog
    private lateinit var configView: View
    private lateinit var attributeRecyclerView: RecyclerView
    private lateinit var sdvGoodsImg: SimpleDraweeView

    private lateinit var tvGoodsNums: TextView
    private lateinit var tvMonthLeaseMoney: TextView
    private lateinit var tvHaveGoods: TextView
    private lateinit var tvLeaseTime: TextView
    private lateinit var tvInsurance: TextView

    private lateinit var llQuantity: LinearLayout
    private lateinit var llLeaseTime: LinearLayout
    private lateinit var llInsurance: LinearLayout

    private lateinit var pbLoading: MaterialProgressBar
    private lateinit var tvOk: TextView
    private lateinit var tvAddCart: TextView
    private lateinit var tvMonthLeaseMoneyLeft: TextView
    private lateinit var tvGoodsTitle: TextView
    private lateinit var flGoodsMinus: FrameLayout
    private lateinit var flGoodsAdd: FrameLayout

    private lateinit var tagLeaseTime: TagFlowLayout
    private lateinit var tagInsurance: TagFlowLayout

    /**
     * Both are references taken from the activity at each show call, not copies, so changes to
     * insuranceList flags below are visible through the activity too.
     */
    private var productDetail: ProductDetailResponse? = null
    private var productAttribute: ProductAttributeResponse? = null

    /** 由 activity 保存当前 context */
    private var goodsInfoActivity: GoodsInfoActivity? = null

    /**
     * Returns the same Dialog instance stored in goodsConfigDialog, whether it was just built or
     * reused.
     */
    fun showGoodsConfigDialog(activity: GoodsInfoActivity): Dialog {
        goodsInfoActivity = activity
        productDetail = activity.productDetail
        productAttribute = activity.productAttribute

        // Nothing here assigns activity.dialog, so reusing the already built views depends on the
        // caller storing the returned dialog there.
        if (activity.dialog == null) {
            goodsConfigDialog = Dialog(activity, R.style.dialog)
            goodsConfigDialog.setCanceledOnTouchOutside(true)
            goodsConfigDialog.window?.setGravity(Gravity.BOTTOM)
            // Gravity is set first; setupDialogWindow then makes the window full width with
            // wrap-content height.
            setupDialogWindow(goodsConfigDialog)

            configView = activity.layoutInflater
                .inflate(R.layout.dialog_goods_config_swicth, null)
            attributeRecyclerView = configView.findViewById(R.id.rv_goods_attribute)
            attributeRecyclerView.layoutManager = LinearLayoutManager(activity)
            // With a fixed size, changes to the adapter's content do not trigger a resize of the
            // list itself.
            attributeRecyclerView.isNestedScrollingEnabled = false
            attributeRecyclerView.setHasFixedSize(true)
            llInsurance = configView.findViewById(R.id.ll_insurance)
            llQuantity = configView.findViewById(R.id.ll_quantity)
            llLeaseTime = configView.findViewById(R.id.ll_lease_time)
            flGoodsMinus = configView.findViewById(R.id.fl_goods_minus)
            flGoodsAdd = configView.findViewById(R.id.fl_goods_add)
            sdvGoodsImg = configView.findViewById(R.id.sdv_goods_img)
            pbLoading = configView.findViewById(R.id.pb_loading)
            tvGoodsNums = configView.findViewById(R.id.tv_goods_nums)
            tvMonthLeaseMoney = configView.findViewById(R.id.tv_month_lease_money)
            tvHaveGoods = configView.findViewById(R.id.tv_have_goods)
            tvOk = configView.findViewById(R.id.tv_ok)
            tvMonthLeaseMoneyLeft = configView.findViewById(R.id.tv_month_lease_money_left)
            tvLeaseTime = configView.findViewById(R.id.tv_lease_time)
            tvInsurance = configView.findViewById(R.id.tv_insurance)
            tvAddCart = configView.findViewById(R.id.tv_add_cart)
            tvGoodsTitle = configView.findViewById(R.id.tv_goods_title)

            tagInsurance = configView.findViewById(R.id.tag_insurance)
            tagLeaseTime = configView.findViewById(R.id.tag_lease_time)

            // ====== 事件监听 ======
            tvOk.onClick { goodsConfigDialog.dismiss() }
            sdvGoodsImg.onClick { activity.onItemClick(0) } // 点击商品图片预览
            // 点击服务介绍
            configView.findViewById<TextView>(R.id.tv_service_introduction)
                ?.onClick {
                    activity.startActivity(Intent(activity, ServiceIntroductionH5Activity::class.java))
                }
            // 点击关闭
            configView.findViewById<LinearLayout>(R.id.ll_close)
                ?.onClick { goodsConfigDialog.dismiss() }
            // 点击空白区域关闭
            configView.findViewById<View>(R.id.v_space)
                ?.onClick { goodsConfigDialog.dismiss() }
            // 商品数量增加
            flGoodsAdd.onClick {
                // incrementQuantity returns the new count, which is shown directly; the minus
                // indicator is then recolored because the count may have crossed 1.
                val qty = activity.incrementQuantity()
                tvGoodsNums.text = qty.toString()
                updateMinusButton(activity)
            }
            // 商品数量减少
            flGoodsMinus.onClick {
                val qty = activity.decrementQuantity()
                tvGoodsNums.text = qty.toString()
                updateMinusButton(activity)
            }
            // 点击确定
            tvOk.onClick { activity.goConfirmOrder() }
            // 点击加入购物车
            tvAddCart.onClick { activity.addToCart() }
            // ====== 设置 View ======
            goodsConfigDialog.setContentView(configView)

            // Avoids showing on an activity that is finishing and avoids a second show of an
            // already visible dialog.
            if (!activity.isFinishing && !goodsConfigDialog.isShowing) {
                goodsConfigDialog.show()
            }
        } else {
            // Reuse path: a BadTokenException means the window could not be added, and it is
            // turned into a toast instead of a crash.
            try {
                goodsConfigDialog.show()
            } catch (e: WindowManager.BadTokenException) {
                activity.showToast("error")
            }
        }

        // 根据商品状态改变颜色和是否显示
        tvOk.setTextColor(activity.getCompatColor(R.color.text_black))
        // TextUtils.equals treats a null type as unequal to the lease type, so a missing type
        // takes the purchase layout with quantity and add-to-cart visible.
        if (TextUtils.equals(productDetail?.type, HomeClassifyEnum.LEASE_MOBILE.type)) {
            tvMonthLeaseMoneyLeft.visibility = View.VISIBLE
            llQuantity.visibility = View.GONE
            llLeaseTime.visibility = View.VISIBLE
            tvAddCart.visibility = View.GONE
            llInsurance.visibility = View.VISIBLE
            tagInsurance.visibility = View.VISIBLE
            tvOk.text = "确定"
        } else {
            tvMonthLeaseMoneyLeft.visibility = View.GONE
            llQuantity.visibility = View.VISIBLE
            llLeaseTime.visibility = View.GONE
            tvAddCart.visibility = View.VISIBLE
            llInsurance.visibility = View.GONE
            tagInsurance.visibility = View.GONE
            tvOk.text = "立即购买"
        }
        // The attribute adapter receives this bar; SwitchAttributeSubscriber hides it when a
        // switch fails or errors.
        pbLoading.visibility = View.GONE
        // ====== UI数据设置 ======
        TipTextHelper.setHighlightText(
            activity,
            tvGoodsTitle,
            productDetail?.info?.manyColor!!,
            productDetail?.info?.goodsName!!,
            11f, 14, 5
        )
        // activity.imageUrl is replaced by SwitchAttributeSubscriber after a successful switch, so
        // a later show picks up the new picture.
        FrescoImageHelper.setImageFromUrl(sdvGoodsImg, activity.imageUrl)
        tvGoodsNums.text = "${activity.quantity}"
        tvMonthLeaseMoney.text = "¥${activity.getCurrentPrice()}"

        // 根据库存按钮可用性
        val canBuy = productDetail?.info?.quantity?.toInt()!! > 0
        // Runs after the type block above, so a sold-out state overrides its tvOk text and
        // tvAddCart visibility.
        updateBuyButtonState(canBuy)

        // ============== 商品属性==================

        if (CollectionUtils.isNotEmpty(productAttribute?.list)) {
            // The adapter is replaced only when the list has items; otherwise the one from an
            // earlier show stays attached to the reused view.
            attributeRecyclerView.adapter = GoodsDialogAttributeAdapter(
                activity,
                productAttribute,
                productDetail,
                pbLoading
            )
        }
        // 租赁
        val leaseTimeList = productDetail?.periodInfo?.map { "${it?.periodQuantity}个月" } as ArrayList<String>?
        tagLeaseTime.adapter = TagTextAdapter(activity, tagLeaseTime, leaseTimeList)
        // Each period becomes a label such as "12个月", and the first label is preselected on every
        // show.
        tagLeaseTime.adapter?.setSelectedList(0)

        // 保险
        if (activity.productDetail?.type == HomeClassifyEnum.LEASE_MOBILE.type) {
            // Resets all insurance flags on each show: all checked for lease phones, all unchecked
            // otherwise, and the preselection below is built from these flags.
            activity.productAttribute?.insuranceList?.forEach { it.isChecked = true }
        } else {
            activity.productAttribute?.insuranceList?.forEach { it.isChecked = false }
        }
        tagInsurance.adapter = InsuranceTagAdapter(activity, tagInsurance, productAttribute?.insuranceList)

        // 初始化状态（全选）
        tagInsurance.adapter?.setSelectedList(productAttribute?.insuranceList?.indices?.filter { productAttribute?.insuranceList!![it].isChecked }?.toSet())
        // The handler keeps the model in step with taps by flipping isChecked on the tapped item;
        // returning true marks the tap as handled.
        tagInsurance.setOnTagClickListener { _, position, parent ->
            val item = activity.productAttribute?.insuranceList?.get(position)
            // 点击后取反
            val isCheck = item?.isChecked ?: false
            item?.isChecked = !isCheck
            // 返回 true 表示处理事件
            true
        }
        //dialog弹窗消失后在回调

        goodsConfigDialog.setOnDismissListener() {
            // Registered again on every show, replacing the previous listener; at dismiss it reads
            // the current productDetail field and activity quantity.
            activity.findViewById<TextView>(R.id.tv_current_goods).text =
                ProductAttributeHelper.buildAttributeSummary(productDetail, activity.quantity)
            activity.findViewById<TextView>(R.id.tv_total_money).text =
                "¥${activity.getTotalPrice()}"
        }
        return goodsConfigDialog
    }


    // ====== ======== 内部类 ======== ======
    class SwitchAttributeSubscriber(
        activity: GoodsInfoActivity,
        progressBar: MaterialProgressBar?,
        tagLayout: TagFlowLayout?,
        quantity: Int?
    ) :
        Subscriber<SwitchProductAttributeResponse>() {

        /**
         * Constructor arguments are kept as private fields so the response handler can pass them
         * on to loadProductDetail.
         */
        private val activity = activity
        private val progressBar = progressBar
        private val tagLayout = tagLayout
        private val quantity = quantity

        fun handleSwitchResponse(response: SwitchProductAttributeResponse?) {
            // A null response fails this check and goes to the else branch, which toasts a null
            // msg and hides the bar.
            if (response?.code == "200") {
                if (response.killActivity != null) {
                    // A response without killActivity clears killCode to an empty string rather
                    // than keeping the previous value.
                    activity.request.killCode = response.killActivity?.killCode
                } else {
                    activity.request.killCode = ""
                }
                // grmId and imageUrl are written before loadProductDetail so that the reload uses
                // the switched attribute.
                activity.request.grmId = response.info?.grmId
                activity.imageUrl = response.info?.detailPicutre1
                activity.loadProductDetail(true,progressBar,tagLayout,quantity)
            } else {
                activity.showToast(response?.msg)
                progressBar?.visibility = View.GONE
            }
        }

        override fun onNext(o: SwitchProductAttributeResponse?) {
            // A null item reaches the handler and takes the failure branch.
            handleSwitchResponse(o)
        }

        /**
         * Nothing to do on completion; the progress bar is handled in handleSwitchResponse or
         * onError.
         */
        override fun onCompleted() {}
        /**
         * Errors are only logged and the bar hidden; no toast reaches the user in this path.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("switchProductAttribute:" + e?.message)
            progressBar?.visibility = View.GONE
        }
    }

    // ====== ====== 私有方法 ======
    private fun updateMinusButton(activity: GoodsInfoActivity) {
        // The background drawable is the same in either case; the quantity threshold shows only in
        // the indicator color below.
        if (activity.quantity <= 1) {
            flGoodsMinus.setBackgroundResource(R.drawable.shape_sub_item_white_btn)
        } else {
            flGoodsMinus.setBackgroundResource(R.drawable.shape_sub_item_white_btn)
        }
        // A quantity of 1 or less gives the gray color; 2 or more gives the selected tab color.
        val color = if (activity.quantity <= 1) {
            activity.getCompatColor(R.color.gray_D9D9D9)
        } else {
            activity.getCompatColor(R.color.home_tabs_selected)
        }
        configView.findViewById<View>(R.id.v_goods_minus)?.setBackgroundColor(color)
    }

    // window 配置
    fun setupDialogWindow(dialog: Dialog?) {
        // The dialog and its window must be non-null, else the !! throws a NullPointerException.
        val window = dialog?.window!!
        // Zero decor padding lets the content reach the screen edges at MATCH_PARENT width.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window.setWindowAnimations(R.style.style_item)
        // The modified attributes are assigned back to the window so that the size change takes
        // effect.
        window.attributes = layoutParams
    }

    // 根据库存状态更新按钮
    fun updateBuyButtonState(isOnSell: Boolean) {
        // A sold-out product gets the sold-out text in white on the gray background, with the
        // button disabled below.
        if (!isOnSell) {
            tvOk.text = "商品已售罄"
            tvOk.setTextColor(goodsInfoActivity!!.getCompatColor(R.color.white))
        }
        // Add-to-cart is hidden when sold out or for lease phones; for example, an in-stock
        // non-lease product shows it.
        if (!isOnSell || this.productDetail?.type == HomeClassifyEnum.LEASE_MOBILE.type) {
            tvAddCart.visibility = View.GONE
        } else {
            tvAddCart.visibility = View.VISIBLE
        }
        tvOk.isEnabled = isOnSell
        tvOk.setBackgroundResource(
            if (isOnSell) R.drawable.selector_yellow_btn else R.drawable.shape_gray_bg_a3a3a3
        )
    }
}
