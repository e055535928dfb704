/*
 * Shows one product's detail page, driven by the ProductDetailRequest read from the launching
 * intent. initData builds two GoodsDetailFragment pages and calls loadProductDetail. On success
 * that call stores productDetail, starts loadProductAttributes, fills prices, follow state and
 * stock, then calls bindProductDetail, which runs updatePriceLayout and updateKillActivityPrice in
 * that order. The cart, order and follow actions read the shared fields productDetail,
 * productAttribute, quantity, dialog and followed, and redirect to LoginActivity when
 * App.USER_INFO is null. request must be assigned before bindFragmentArguments or
 * updatePriceLayout run, because both read it.
 */
package com.lansarix.heimao.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.api.share.ShareHelper
import com.lansarix.heimao.bean.request.AddOrEditCartRequest
import com.lansarix.heimao.bean.request.CancelFollowGoodsRequest
import com.lansarix.heimao.bean.request.FollowGoodsRequest
import com.lansarix.heimao.bean.request.ProductAttributeRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.AddOrEditCartResponse
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.enums.AddCartTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.SecondKillStatusEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.common.CommonData
import com.lansarix.heimao.tools.BannerHelper
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.GoodsConfigDialog
import com.lansarix.heimao.tools.LayoutManagerHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.tools.ProductAttributeHelper
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.tools.TimeUtils
import com.lansarix.heimao.tools.TipTextHelper
import com.lansarix.heimao.ui.adapter.FragmentTitlePagerAdapter
import com.lansarix.heimao.ui.adapter.GoodsRateAdapter
import com.lansarix.heimao.ui.fragment.BaseFragment
import com.lansarix.heimao.ui.fragment.dialog.EnsureDialogFragment
import com.lansarix.heimao.ui.fragment.goods.GoodsDetailFragment
import com.lansarix.heimao.ui.view.ObservableScrollView
import com.lansarix.heimao.ui.view.goodsinfo.SlideDetailsLayout
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.umeng.socialize.UMShareAPI
import com.zhy.view.flowlayout.TagFlowLayout
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_goods_info.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Subscriber

/**
 * 商品详情Activity
 */
class GoodsInfoActivity : BaseActivity(), com.bigkoo.convenientbanner.listener.OnItemClickListener, SlideDetailsLayout.OnSlideDetailsListener {

  /**
   * lateinit, assigned in initData. Its type picks the layout branch (lease, flash sale or other)
   * and its grmId goes to the fragments and the attribute query.
   */
  lateinit var request: ProductDetailRequest//请求
  /**
   * Set to the first banner picture on the first successful load and left unchanged on later
   * reloads.
   */
  var imageUrl: String? = null//商品代表图片
  /**
   * Holds the spec dialog from GoodsConfigDialog so a successful add-to-cart or goConfirmOrder can
   * dismiss it.
   */
  var dialog: Dialog? = null
  var productDetail: ProductDetailResponse? = null//商品详情
  var productAttribute: ProductAttributeResponse? = null//商品属性
  /**
   * Recomputed from careInfo on every successful detail load and read by updateFollowIcon and
   * onFollowClick.
   */
  var followed: Boolean = false//收藏状态
  lateinit var detailFragmentList: List<BaseFragment>
  lateinit var detailFragment: BaseFragment
  lateinit var faqFragment: BaseFragment
  /**
   * Replaced by updateKillActivityPrice. The previous timer is cancelled before each rebind and in
   * onDestroy, so two timers never write the same countdown views.
   */
  var countDownTimer: CountDownTimer? = null
    private set
  /**
   * Starts at 1 and changes only through incrementQuantity and decrementQuantity. It feeds the
   * cart request, the order extras, getTotalPrice and the attribute summary.
   */
  var quantity: Int = 1
    private set

  companion object {
    /**
     * Passed as the key_from fragment argument by bindFragmentArguments.
     */
    val detailPageType: Int = 0
    val faqPageType: Int = 1
  }

  override fun setLayout() {
    setContentView(R.layout.activity_goods_info)
    // Alpha 0 starts with the transparent title: the *_1 icons are shown and the opaque set is
    // hidden.
    setTitleLayoutAlpha(0)
  }

  override fun onItemClick(position: Int) {
    // The !! throws if a banner image is clicked before the detail has loaded or while the picture
    // list is null.
    Navigator.openLargeImage(activity, position, productDetail?.turnsPictureList!!)
  }

  override fun initData() {
    val bundle = intent.extras!!
    // The !! on extras throws when the activity is started without extras.
    request = bundle.getParcelable<ProductDetailRequest>("key_goods_info_detail")
    // Both pages are GoodsDetailFragment. Only key_from tells them apart: detailPageType 0 for
    // details and faqPageType 1 for the FAQ tab.
    detailFragment = bindFragmentArguments(GoodsDetailFragment(), detailPageType)
    faqFragment = bindFragmentArguments(GoodsDetailFragment(), faqPageType)
    detailFragmentList = listOf(detailFragment, faqFragment)
    // false means the spec dialog is not reopened after loading.
    loadProductDetail(false)
    // Runs before any detail arrives, so the branch chosen by request.type shows at once. The
    // flash-sale status part is skipped until productDetail is set.
    updatePriceLayout()
  }

  override fun setupTitleBar() {
    tv_activity_kill_start_old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    tv_old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    LayoutManagerHelper.setNoVerticalScroll(this, rv_rate)
    // goodsTabs supplies the titles for both the indicator and the adapter, so their tab count has
    // to match the two fragments in detailFragmentList.
    mi_detail.navigator = TabIndicatorFactory.createHomeNavigator(this, vp_detail_content, CommonData.instance.goodsTabs)
    // A limit of 2 keeps both pages alive while the user switches tabs.
    vp_detail_content.offscreenPageLimit = 2
    vp_detail_content.adapter = FragmentTitlePagerAdapter(supportFragmentManager, this, detailFragmentList, CommonData.instance.goodsTabs)
    ViewPagerHelper.bind(mi_detail, vp_detail_content)
  }

  override fun initListeners() {
    ll_back_item.onClick { onBackPressed() }//返回
    // Retries the detail request after a failed load.
    ll_not_work.onClick { loadProductDetail(false) }//加载失败

    tv_contact_service.onClick { onContactService() }//联系客服
    tv_lease_contact_service.onClick { onContactService() }//联系客服

    iv_cart_1.onClick { Navigator.openCartTab() }
    iv_cart_2.onClick { Navigator.openCartTab() }
    iv_share_1.onClick { ShareHelper.shareGoods(this@GoodsInfoActivity, request, productDetail) }
    iv_share_2.onClick { ShareHelper.shareGoods(this@GoodsInfoActivity, request, productDetail) }

    iv_follow_status.onClick { onFollowClick() }//收藏商品

    tv_free_lease.onClick { goConfirmOrder() }//租赁
    tv_now_buy.onClick { goConfirmOrder() }//购买
    tv_add_cart.onClick { addToCart() }//加入购物车

    ll_empty_comment.onClick { onCommentsClick() }//第一条评论
    ll_all_comment.onClick { onCommentsClick() }//查看所有评论

    sv_goods_info.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {//滚动监听
      override fun onScrollChanged(scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
        // The scroll offset is used directly as the title alpha. For example, y=100 gives a white
        // background at alpha 100, and any y of 255 or more gives the opaque layout.
        setTitleLayoutAlpha(y)
      }
    })

    // Scrolls back to the top and closes the slide-out details in the same tap.
    fab_up_slide.onClick {
      sv_goods_info.smoothScrollTo(0, 0)
      sdl_switch.smoothClose(true)
    }//返回顶部

    ll_selected.onClick {//选择规格
      // Kept in the dialog field so later cart or order actions can dismiss it.
      dialog = GoodsConfigDialog.showGoodsConfigDialog(this@GoodsInfoActivity)
    }

    ll_insurance.onClick {//质保
      val dialog = EnsureDialogFragment()
      dialog.show(supportFragmentManager, "EnsureDialogFragment")
    }

    vp_goods_imags.setOnItemClickListener(this)
    sdl_switch.setOnSlideDetailsListener(this)

  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops countdown ticks from writing to views after the activity is destroyed.
    countDownTimer?.cancel()
    UMShareAPI.get(this).release()
  }

  override fun onRestart() {
    super.onRestart()
    // Refetches detail on every restart, so stock, prices and follow state are re-read after
    // returning from other screens.
    loadProductDetail(false)
  }

  override fun onSlideStatusChanged(status: SlideDetailsLayout.Status) {
    // Opening shows the FAB and forces the opaque title. Closing only hides the FAB, and the alpha
    // follows the next scroll event.
    val isOpen = status == SlideDetailsLayout.Status.OPEN
    if (isOpen) fab_up_slide.show() else fab_up_slide.hide()
    if (isOpen) setTitleLayoutAlpha(255)
  }

  /**
   * 更新购买数量
   */
  fun incrementQuantity(): Int {
    // No upper bound is checked against stock here.
    quantity++
    return quantity
  }

  /**
   * 减少购买数量
   */
  fun decrementQuantity(): Int {
    // The floor is 1: at 1 the value is returned unchanged.
    if (quantity <= 1) {
      return quantity
    }
    quantity--
    return quantity
  }

  /**
   * 添加到购物车
   */
  fun addToCart() {
    // Login gate; a guest goes to LoginActivity and nothing is sent.
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
      return
    }
    val type = productDetail?.type
    val specification = ProductAttributeHelper.joinAttributeValues(productDetail)
    val grmId = productDetail?.info?.grmId
    // Sends only the checked insurance ids. The list is null when productAttribute has not arrived
    // yet, and the specification comes from the same joinAttributeValues used for orders and
    // follows.
    val goodsRequest = AddOrEditCartRequest(type, arrayListOf(AddOrEditCartRequest.Goods(specification, grmId, quantity, AddCartTypeEnum.ADD.type, productAttribute?.insuranceList?.filter { it.isChecked }?.map { it.giid } as? ArrayList<String>)))

    ApiClient.addOrEditCart(activity, goodsRequest, object : Subscriber<AddOrEditCartResponse>() {
      override fun onNext(response: AddOrEditCartResponse?) {
        // The code is compared as the string "200". Only success dismisses the spec dialog.
        if (response?.code == "200") {
          dialog?.dismiss()
          showToastWithIcon("加入购物车成功", R.mipmap.icon_goods_page_success)
        } else {
          showToast(response?.msg)
        }
      }

      override fun onCompleted() {

      }

      // Transport failures get a generic failure toast, while a non-200 reply shows the server's
      // msg.
      override fun onError(e: Throwable?) {
        LogUtils.logInfo("addOrEditCart:${e?.message}")
        showToast("加入购物车失败")
      }
    })
  }

  /**
   * 联系客服
   */
  private fun onContactService() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
      return
    } else {
      // Opens the Meiqia customer-service chat for logged-in users.
      val intent = MQIntentBuilder(activity).build()
      startActivity(intent)
    }
  }

  /**
   * 收藏用户点击
   */
  private fun onFollowClick() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
      return
    }
    // Neither branch changes followed or the icon here. followed is reassigned from careInfo in
    // the next loadProductDetail.
    if (followed) {
      ApiClient.cancelFollowGoods(activity, CancelFollowGoodsRequest(productDetail?.info?.grmId, productDetail?.type))
    } else {
      val info = productDetail?.info
      val request = FollowGoodsRequest(productDetail?.type, arrayListOf(FollowGoodsRequest.GrmId(info?.grmId, ProductAttributeHelper.joinAttributeValues(productDetail))))
      ApiClient.followGoods(activity, request)
    }
  }

  /**
   * 更新商品收藏状态
   */
  fun updateFollowIcon() {
    iv_follow_status.setImageResource(if (followed) R.mipmap.icon_like_pre else R.mipmap.icon_like)
  }

  /**
   * 查看所有评论
   */
  private fun onCommentsClick() {
    // Each !! throws if the comment rows are tapped before the detail has loaded.
    startActivity<AllCommentActivity>(
        "key_goods_type" to productDetail?.type!!,
        "key_product_id" to productDetail?.info?.productId!!,
        "key_grm_id" to productDetail?.info?.grmId!!
    )
  }

  /**
   * 加载商品属性
   */
  private fun loadProductAttributes() {
    // goodsId comes from the loaded detail and grmId from the request, so this must run after
    // productDetail is assigned, as handleDetailResponse does.
    val attributeRequest = ProductAttributeRequest(productDetail?.info?.goodsId, request.grmId)
    ApiClient.queryProductAttribute(this, attributeRequest, object : Subscriber<ProductAttributeResponse>() {
      override fun onNext(response: ProductAttributeResponse?) {
        handleResponse(response)
      }

      override fun onCompleted() {

      }

      override fun onError(e: Throwable?) {
        LogUtils.logInfo("getProductAttribute:${e?.message}")
      }

      // Ignores non-200 replies, leaving any earlier productAttribute in place.
      fun handleResponse(response: ProductAttributeResponse?) {
        if (response?.code == "200") {
          this@GoodsInfoActivity.productAttribute = response

          // For lease products every insurance item starts checked, so the cart and the order
          // carry all of them unless the user unchecks some.
          if (TextUtils.equals(request.type, HomeClassifyEnum.LEASE_MOBILE.type)) {
            this@GoodsInfoActivity.productAttribute?.insuranceList?.forEach {
              it.isChecked = true
            }
          }
        }
      }

    })
  }

  /**
   * 绑定商品详情
   */
  fun bindProductDetail(productDetailResponse: ProductDetailResponse) {
    BannerHelper.setupBanner(this, vp_goods_imags as ConvenientBanner<String>, productDetailResponse.turnsPictureList)//幻灯片

    // A null comment list binds an empty adapter.
    rv_rate.adapter = GoodsRateAdapter(activity, productDetailResponse.approsiselist ?: ArrayList())//评论
    tv_goods_rate.text = productDetailResponse.bestCommentRate//好评率
    tv_rate_count.text = "查看" + productDetailResponse.totalCommentNum + "条评论"//总数

    // Both !! throw when the detail has no info, manyColor or goodsName.
    val markPlatformText = productDetailResponse.info?.manyColor!!
    val title = productDetailResponse.info?.goodsName!!
    TipTextHelper.setHighlightText(context, tv_goods_title, markPlatformText, title, 11F, 14, 5)
    tv_goods_sub_title.text = productDetailResponse.info?.tags//简述
    // The summary uses the current quantity, so it reflects changes made in the spec dialog only
    // when this is bound again.
    tv_current_goods.text = ProductAttributeHelper.buildAttributeSummary(productDetailResponse, quantity)

    // Exactly one of the two comment rows is visible.
    val isCommentEmpty = CollectionUtils.isEmpty(productDetailResponse.approsiselist)
    ll_all_comment.visibility = if (isCommentEmpty) View.GONE else View.VISIBLE
    ll_empty_comment.visibility = if (isCommentEmpty) View.VISIBLE else View.GONE

    // Runs again now that productDetail is set, so the flash-sale branch can apply the
    // status-based visibility.
    updatePriceLayout()

    // Must follow updatePriceLayout. When kill info exists it may hide ll_price and show a kill
    // row even after updatePriceLayout hid both rows.
    updateKillActivityPrice()
  }

  /**
   * 设置购买按钮样式
   */
  private fun setBuyButtonsEnabled(enable: Boolean) {
    tv_free_lease.isEnabled = enable//租赁
    tv_add_cart.isEnabled = enable//加入购物车
    tv_now_buy.isEnabled = enable//购买

    // Lease pages restyle only the lease button. Other pages grey the cart text and the buy
    // button.
    if (TextUtils.equals(request.type, HomeClassifyEnum.LEASE_MOBILE.type)) {
      tv_free_lease.setBackgroundResource(if (enable) R.drawable.selector_yellow_btn else R.drawable.shape_gray_bg_a3a3a3)//租赁按钮
    } else {
      tv_add_cart.setTextColor(getCompatColor(if (enable) R.color.text_black else R.color.gray_A3A3A3))//加入购物车
      tv_now_buy.setBackgroundResource(if (enable) R.drawable.selector_yellow_btn else R.drawable.shape_gray_bg_a3a3a3)//购买按钮
    }

    // Shown on every load with zero stock, including each reload from onRestart.
    if (!enable) {
      toast("该商品已售罄")
    }
  }

  /**
   * 构建一个倒计时
   */
  inner class KillCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val startingMode: Boolean) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
      // Passes no units, so every field shows "00".
      updateCountdownViews(startingMode)
    }

    override fun onTick(millisUntilFinished: Long) {
      // Milliseconds become whole seconds, e.g. 3,725,400 ms becomes 3725 s. Indices 0, 1 and 2
      // fill the hour, minute and second views.
      updateCountdownViews(startingMode, TimeUtils.toHourMinuteSecond(millisUntilFinished / 1000))
    }

    /**
     * startingMode picks the running-sale row or the not-yet-started row.
     */
    private fun updateCountdownViews(startingMode: Boolean, units: Array<String>? = null) {
      // 没有时间数据时显示归零
      fun setTextOrDefault(view: TextView, units: Array<String>?, index: Int) {
        // Writes "00" when there are no units, as at finish.
        view.text = units?.get(index) ?: "00"
      }

      if (startingMode) {
        setTextOrDefault(tv_start_hour, units, 0)
        setTextOrDefault(tv_start_minute, units, 1)
        setTextOrDefault(tv_start_second, units, 2)
      } else {
        setTextOrDefault(tv_unstart_hour, units, 0)
        setTextOrDefault(tv_unstart_minute, units, 1)
        setTextOrDefault(tv_unstart_second, units, 2)
      }
    }
  }

  /**
   * 更新标题透明度
   */
  private fun setTitleLayoutAlpha(alpha: Int) {
    // Skips writes when the visibility is already right, since this runs on every scroll event.
    fun setVisibilityIfChanged(view: View, visibility: Int) {
      if (view.visibility != visibility) {
        view.visibility = visibility
      }
    }

    // At 255 or more the dark icon set and the divider appear and the background is solid white.
    // Below that, the light icons show over white at the given alpha, e.g. 128 is half
    // transparent.
    val isOpaque = alpha >= 255
    setVisibilityIfChanged(iv_back_1, if (isOpaque) View.GONE else View.VISIBLE)
    setVisibilityIfChanged(iv_back_2, if (isOpaque) View.VISIBLE else View.GONE)
    setVisibilityIfChanged(iv_share_1, if (isOpaque) View.GONE else View.VISIBLE)
    setVisibilityIfChanged(iv_share_2, if (isOpaque) View.VISIBLE else View.GONE)
    setVisibilityIfChanged(iv_cart_1, if (isOpaque) View.GONE else View.VISIBLE)
    setVisibilityIfChanged(iv_cart_2, if (isOpaque) View.VISIBLE else View.GONE)
    setVisibilityIfChanged(v_title_line, if (isOpaque) View.VISIBLE else View.GONE)
    setVisibilityIfChanged(tv_detail_title, if (isOpaque) View.VISIBLE else View.INVISIBLE)
    if (isOpaque) {
      fl_title_bg.setBackgroundColor(Color.WHITE)
    } else {
      fl_title_bg.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
    }
  }

  //传值
  private fun bindFragmentArguments(fragment: BaseFragment, from: Int): BaseFragment {
    // GoodsDetailFragment reads these keys. request.type!!.toInt() throws when type is null or not
    // numeric.
    val bundle = Bundle()
    bundle.putInt("key_from", from)
    bundle.putInt("key_goods_type", request.type!!.toInt())
    bundle.putString("key_grm_id", request.grmId)
    fragment.arguments = bundle
    return fragment
  }

  /**
   * 跳转确认订单
   */
  fun goConfirmOrder() {
    // Does nothing until loadProductAttributes has succeeded.
    if(productAttribute == null) {
      return
    }
    if (App.USER_INFO != null) {
      val insuranceList = productAttribute?.insuranceList
      // Empty when there is no insurance; otherwise only the ids of checked items.
      val checkedInsuranceList = if (CollectionUtils.isEmpty(insuranceList)) ArrayList<String>() else insuranceList?.filter { it.isChecked }?.map { it.giid } as ArrayList<*>
      startActivity<ConfirmOrderActivity>(
          "key_goods_info_detail" to productDetail!!,
          "key_goods_num" to quantity,
          "key_specification" to ProductAttributeHelper.joinAttributeValues(productDetail),
          "key_insurance_list" to checkedInsuranceList
      )
    } else {
      startActivity<LoginActivity>()
    }
    // Runs on both the login and the order path.
    dialog?.dismiss()
  }

  /**
   * 获取显示的价格
   */
  fun getCurrentPrice(): String? {
    // Uses the kill price only when the first kill entry is STARTING. A sale that has not started
    // yet shows the discount price.
    return if (CollectionUtils.isNotEmpty(productDetail?.killActivityInfo) && productDetail?.killActivityInfo?.get(0)?.status == SecondKillStatusEnum.STARTING.status) {
      productDetail?.killActivityInfo?.get(0)?.killPrice
    } else {
      productDetail?.info?.discountPrice
    }
  }

  /**
   * 获取总价
   */
  fun getTotalPrice(): String {
    // Chooses the price the same way as getCurrentPrice.
    val price = if (CollectionUtils.isNotEmpty(productDetail?.killActivityInfo) && productDetail?.killActivityInfo!![0].status == SecondKillStatusEnum.STARTING.status) {
      productDetail?.killActivityInfo?.get(0)?.killPrice
    } else {
      productDetail?.info?.discountPrice
    }
    // Exact decimal arithmetic, e.g. "99.50" × 3 gives "298.50".
    return BigDecimal(price).multiply(BigDecimal(quantity)).toString()
  }

  /**
   * 加载商品详情
   */
  fun loadProductDetail(loadConfig: Boolean, progressbar: MaterialProgressBar? = null, tagflowlayout: TagFlowLayout? = null, newposition: Int? = 0) {
    ApiClient.queryProductDetail(this, request, object : Subscriber<ProductDetailResponse>() {
      override fun onNext(response: ProductDetailResponse?) {
        handleDetailResponse(response)
      }

      override fun onCompleted() {
      }

      override fun onError(e: Throwable?) {
        LogUtils.logInfo("getProductDetail:${e?.message}")
        progressbar?.visibility = View.GONE
        fl_loading?.visibility = View.GONE
        // Passes whether the error is not a network error, which decides how ll_not_work is shown.
        NetworkHelper.setViewVisibilityByNetwork(activity, !NetworkHelper.isNetworkError(e), ll_not_work)
      }

      private fun handleDetailResponse(response: ProductDetailResponse?) {

        progressbar?.visibility = View.GONE
        fl_loading?.visibility = View.GONE

        NetworkHelper.setViewVisibilityByNetwork(activity, true, ll_not_work)
        // Cancelled before rebinding because updateKillActivityPrice may start a new timer.
        countDownTimer?.cancel()

        if (response?.code == "200") {
          productDetail = response
          // Asynchronous, so productAttribute can still hold the previous reply while the views
          // below are bound.
          loadProductAttributes()
          // get(0) throws on an empty picture list.
          imageUrl = if (imageUrl == null) productDetail?.turnsPictureList?.get(0) else imageUrl

          tv_price.text = getCurrentPrice()
          tv_old_price.text = "¥" + productDetail?.info?.costPrice
          tv_lease_money.text = "¥" + getCurrentPrice()
          tv_total_money.text = "¥" + getTotalPrice()

          // Any careInfo means the product is followed.
          followed = response.careInfo != null
          updateFollowIcon()

          // The stock number gates the buy buttons. For example, 3 shows "仅剩3件" and keeps them
          // enabled, while 0 shows "仅剩0件" and disables them. A null stock leaves them untouched.
          val stock = productDetail?.info?.quantity?.toInt()
          if (stock != null) {
            if (stock <= 5) {
              tv_sale.text = "仅剩" + stock + "件"
              tv_sale.visibility = View.VISIBLE
            } else {
              tv_sale.visibility = View.GONE
            }
            setBuyButtonsEnabled(stock > 0)
          }

          bindProductDetail(productDetail!!)
          if (loadConfig) {
            // Restores the tag chosen before the reload, then reopens the dialog on the fresh
            // data.
            tagflowlayout?.adapter?.setSelectedList(setOf(newposition))
            GoodsConfigDialog.updateBuyButtonState(true)
            GoodsConfigDialog.showGoodsConfigDialog(this@GoodsInfoActivity)
          }
        }
      }
    })
  }

  /**
   * 更新秒杀价格 以及倒计时
   */
  private fun updateKillActivityPrice() {
    // Reset to visible on every bind; only a STARTING sale hides it.
    ll_price.visibility = View.VISIBLE
    if (CollectionUtils.isNotEmpty(productDetail?.killActivityInfo)) {
      val killActivityInfo = productDetail?.killActivityInfo!![0]

      if (killActivityInfo.status == SecondKillStatusEnum.UNSTART.status) {//未开始
        tv_activity_kill_unstart_price.text = killActivityInfo.killPrice
        ll_activity_kill_start.visibility = View.GONE
        ll_activity_kill_unstart.visibility = View.VISIBLE
        // The time difference is in seconds and is converted to milliseconds with a one-second
        // tick, e.g. 90 gives 90,000 ms. The !! throws if it is null.
        countDownTimer = KillCountDownTimer(killActivityInfo.startTimeDiff?.toLong()!! * 1000, 1000, false)
        countDownTimer!!.start()
      } else if (killActivityInfo.status == SecondKillStatusEnum.STARTING.status) {//进行中
        ll_price.visibility = View.GONE
        tv_activity_kill_start_price.text = killActivityInfo.killPrice
        tv_activity_kill_start_old_price.text = "¥" + productDetail?.info?.discountPrice
        ll_activity_kill_start.visibility = View.VISIBLE
        ll_activity_kill_unstart.visibility = View.GONE
        countDownTimer = KillCountDownTimer(killActivityInfo.endTimeDiff?.toLong()!! * 1000, 1000, true)
        countDownTimer!!.start()
      }
    }
  }

  /**
   * 更新商品详情整块UI
   */
  private fun updatePriceLayout() {
    // Three layouts: lease, flash sale (type NICE_PRODUCT with a non-empty killCode), and the
    // rest.
    if (TextUtils.equals(request.type, HomeClassifyEnum.LEASE_MOBILE.type)) {//租赁
      tv_price_label.text = "1年质保"
      tv_old_price.visibility = View.GONE

      ll_lease.visibility = View.VISIBLE
      ll_nice_product.visibility = View.GONE

      tv_price_right.visibility = View.VISIBLE
      ll_activity_kill_start.visibility = View.GONE
      ll_activity_kill_unstart.visibility = View.GONE

    } else if (TextUtils.equals(request.type, HomeClassifyEnum.NICE_PRODUCT.type) && !TextUtils.isEmpty(request.killCode)) {//准新品秒杀
      tv_price_label.text = "180天质保"
      tv_old_price.visibility = View.GONE

      ll_lease.visibility = View.GONE
      ll_nice_product.visibility = View.VISIBLE
      tv_price_right.visibility = View.GONE

      ll_activity_kill_start.visibility = View.GONE
      ll_activity_kill_unstart.visibility = View.GONE

      if (productDetail != null) {
        // get(0) throws when killActivityInfo is an empty list.
        val data = productDetail?.killActivityInfo?.get(0)
        val status = data?.status
        if (status == SecondKillStatusEnum.UNSTART.status) {//未开始
          ll_activity_kill_start.visibility = View.GONE
          ll_activity_kill_unstart.visibility = View.VISIBLE
        } else if (status == SecondKillStatusEnum.STARTING.status) {//进行中
          ll_activity_kill_start.visibility = View.VISIBLE
          ll_activity_kill_unstart.visibility = View.GONE
        }
      }
    } else {//准新品
      tv_price_label.text = "180天质保"
      tv_old_price.visibility = View.VISIBLE

      ll_lease.visibility = View.GONE
      ll_nice_product.visibility = View.VISIBLE

      tv_price_right.visibility = View.GONE
      ll_activity_kill_start.visibility = View.GONE
      ll_activity_kill_unstart.visibility = View.GONE
    }
  }

}
