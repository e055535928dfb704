package com.lansarix.heimao.ui.fragment

import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.api.share.ShareHelper
import com.lansarix.heimao.enums.OrderTypeEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.FrescoImageHelper
import com.lansarix.heimao.ui.activity.CommonIssueActivity
import com.lansarix.heimao.ui.activity.FollowGoodsActivity
import com.lansarix.heimao.ui.activity.LoginActivity
import com.lansarix.heimao.ui.activity.MessageActivity
import com.lansarix.heimao.ui.activity.MyCouponActivity
import com.lansarix.heimao.ui.activity.MyOrderActivity
import com.lansarix.heimao.ui.activity.NewcomerInvitationActivity
import com.lansarix.heimao.ui.activity.SettingActivity
import com.lansarix.heimao.ui.activity.UserInfoActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.find
import org.jetbrains.anko.support.v4.startActivity

/**
 * 我的-首页
 */
class MineFragment : BaseFragment() {

  override fun initView(view: View) {
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_mine
  }

  override fun initData() {
  }

  override fun initListener() {
    find<LinearLayout>(R.id.ll_picture).onClick {
      startActivity<UserInfoActivity>()
    }
    //待付款
    find<LinearLayout>(R.id.ll_wait_pay).onClick {
      openOrderList(OrderTypeEnum.WAIT_PAYMENT)
    }
    //待收货
    find<LinearLayout>(R.id.ll_wait_received).onClick {
      openOrderList(OrderTypeEnum.WAIT_RECEIVE_GOODS)
    }
    //已完成
    find<LinearLayout>(R.id.ll_finished).onClick {
      openOrderList(OrderTypeEnum.FINISHED)
    }
    //已取消
    find<LinearLayout>(R.id.ll_canceled).onClick {
      openOrderList(OrderTypeEnum.CANCELED)
    }
    //全部
    find<LinearLayout>(R.id.ll_all_order).onClick {
      openOrderList(OrderTypeEnum.ALL)
    }
    //常见问题
    find<LinearLayout>(R.id.ll_common_issue).onClick {
      startActivity<CommonIssueActivity>()
    }
    //设置
    find<LinearLayout>(R.id.ll_setting).onClick {
      startActivity<SettingActivity>()
    }
    //登录
    find<TextView>(R.id.tv_login).onClick {
      startActivity<LoginActivity>()
    }
    //新人邀请
    find<LinearLayout>(R.id.ll_newcomer_invitation).onClick {
      openInvitation()
    }
    //分享APP
    find<LinearLayout>(R.id.ll_share).onClick {
      // Unlike the entries below, sharing does not require login.
      ShareHelper.shareApp(baseActivity)
    }
    //优惠卷
    find<LinearLayout>(R.id.ll_coupon).onClick {
      openCoupon()
    }
    //关注的商品
    find<LinearLayout>(R.id.ll_follow).onClick {
      openFollow()
    }

    //消息
    find<FrameLayout>(R.id.fl_message).onClick {
      openMessage()
    }
  }

  fun refreshMessageCount() {
    App.registerUnreadListener(baseActivity)
    ApiClient.loadUnreadMessageBadge(baseActivity, find(R.id.tv_message_count))
  }


  private fun updateUserView() {
    // The unread count is queried whether or not the user is logged in.
    refreshMessageCount()
    if (App.USER_INFO == null) {
      FrescoImageHelper.setImageFromResource(find(R.id.sdv_picture), R.mipmap.icon_picture_1)
      // INVISIBLE rather than GONE keeps the header's layout space, so the login text and the
      // avatar row swap in place.
      find<LinearLayout>(R.id.ll_picture).visibility = View.INVISIBLE
      find<TextView>(R.id.tv_login).visibility = View.VISIBLE
    } else {
      find<LinearLayout>(R.id.ll_picture).visibility = View.VISIBLE
      find<TextView>(R.id.tv_login).visibility = View.INVISIBLE
      FrescoImageHelper.setImageFromUrl(find(R.id.sdv_picture), App.USER_INFO?.headUrl)
      // Masks characters 3 to 6, e.g. "13812345678" becomes "138****5678". userCode must have at
      // least 7 characters, or replaceRange throws.
      find<TextView>(R.id.tv_username).text = App.USER_INFO?.userCode?.replaceRange(3, 7, "****")
      // Receives the same avatar and name views that were just set from App.USER_INFO.
      ApiClient.loadUserInfo(baseActivity, find(R.id.sdv_picture), find(R.id.tv_username))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * 打开订单列表
   */
  private fun openOrderList(orderType: OrderTypeEnum) {
    // Logged-out users are sent to login; the order type is not carried over.
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
    } else {
      startActivity<MyOrderActivity>("key_order_type" to orderType)
    }
  }

  /**
   * 点击关注的时候
   */
  private fun openFollow() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
    } else {
      startActivity<FollowGoodsActivity>()
    }
  }

  /**
   * 点击优惠卷的时候
   */
  private fun openCoupon() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
    } else {
      startActivity<MyCouponActivity>()
    }
  }

  /**
   * 点击消息的时候
   */
  private fun openMessage() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
    } else {
      startActivity<MessageActivity>()
    }
  }

  /**
   * 点击新人邀请的时候
   */
  private fun openInvitation() {
    if (App.USER_INFO == null) {
      startActivity<LoginActivity>()
    } else {
      startActivity<NewcomerInvitationActivity>()
    }
  }

  /**
   * With show/hide tab switching, onResume does not run when this tab is shown again, so the user
   * view is refreshed here whenever it becomes visible.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      updateUserView()
    }
  }

  /**
   * Covers returning from another activity, such as after login, when onHiddenChanged is not
   * called.
   */
  override fun onResume() {
    super.onResume()
    updateUserView()
  }
}
