/*
 * Handles taps on Umeng push notifications. Each override logs, calls the Umeng base handler and
 * records a MobclickAgent event. Custom actions read "type" and "pkId" from the message extras. If
 * MainActivity is on ActivityStack, the matching screen opens directly. Otherwise SplashActivity
 * starts in a new task with those values as extras. Launch, open-activity, open-url and custom
 * taps all report click_notification with an action parameter naming the path, while a dismissal
 * reports its own event without parameters.
 */
package com.lansarix.heimao.api.umeng.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.lansarix.heimao.enums.PushTypeEnum
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MyCouponActivity
import com.lansarix.heimao.ui.activity.OrderDetailActivity
import com.lansarix.heimao.ui.activity.SplashActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.jetbrains.anko.startActivity

class PushClickHandler : UmengNotificationClickHandler() {

    override fun dismissNotification(context: Context?, msg: UMessage?) {
        LogUtils.logInfo("dismissNotification")
        super.dismissNotification(context, msg)
        // Dismissals use a separate event name, so they are not counted as clicks.
        MobclickAgent.onEvent(context, "dismiss_notification")
    }

    override fun launchApp(context: Context, msg: UMessage?) {
        LogUtils.logInfo("launchApp")
        super.launchApp(context, msg)
        val paraMap = HashMap<String, String>()
        paraMap.put("action", "launch_app")
        MobclickAgent.onEvent(context, "click_notification", paraMap)
    }

    override fun openActivity(context: Context, msg: UMessage) {
        LogUtils.logInfo("openActivity:" + msg.activity)
        super.openActivity(context, msg)
        val paraMap = HashMap<String, String>()
        paraMap.put("action", "open_activity")
        MobclickAgent.onEvent(context, "click_notification", paraMap)
    }

    override fun openUrl(context: Context, msg: UMessage) {
        LogUtils.logInfo("openUrl")
        super.openUrl(context, msg)
        val paraMap = HashMap<String, String>()
        paraMap.put("action", "open_url")
        MobclickAgent.onEvent(context, "click_notification", paraMap)
    }

    override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        LogUtils.logInfo("dealWithCustomAction")
        val msgType: String? = msg?.extra?.get("type")
        val pkId: String? = msg?.extra?.get("pkId")

        // A MainActivity on the stack is taken to mean the app is running, so the target screen
        // opens without the splash.
        if (ActivityStack.findActivity(MainActivity::class.java) != null) {
            LogUtils.logInfo("App为运行状态")
            // A null type gives null and matches no branch. A non-numeric type makes toInt throw
            // NumberFormatException.
            val msgTypeInt = msgType?.toInt()

            // Order and activity messages pass pkId as the order id or H5 URL, and the !! throws
            // if pkId is missing. Both coupon types open the coupon list. An unknown type opens
            // nothing.
            if (msgTypeInt == PushTypeEnum.ORDER_MESSAGE.type) {
                // 订单信息
                context?.startActivity<OrderDetailActivity>("key_order_id" to pkId!!)
            } else if (msgTypeInt == PushTypeEnum.ACTIVITY_MESSAGE.type) {
                // 活动信息
                context?.startActivity<H5Activity>("key_h5_url" to pkId!!)
            } else if (msgTypeInt == PushTypeEnum.RECEIVE_COUPON_MESSAGE.type ||
                            msgTypeInt == PushTypeEnum.DEADLINE_COUPON_MESSAGE.type) {
                // 领取优惠券或优惠券即将到期
                context?.startActivity<MyCouponActivity>()
            } else if (msgTypeInt == PushTypeEnum.MEIQIA_MESSAGE.type) {
                // 美洽消息
                Navigator.startMeiqiaChat(context)
            }
        } else {
            LogUtils.logInfo("App为关闭状态")
            val intent = Intent(context, SplashActivity::class.java)
            // Empty or missing values are left off the intent, so the splash screen must treat
            // absent extras as a plain launch.
            if (!TextUtils.isEmpty(msgType)) {
                intent.putExtra("key_push_type", msgType)
            }
            if (!TextUtils.isEmpty(pkId)) {
                intent.putExtra("key_push_data", pkId)
            }
            // Android requires this flag when starting an activity from a context that is not an
            // activity, as a notification callback's context may be.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }

        // The base handler runs after the app's own navigation, in both branches.
        super.dealWithCustomAction(context, msg)
        val paraMap = HashMap<String, String>()
        paraMap.put("action", "custom_action")
        MobclickAgent.onEvent(context, "click_notification", paraMap)
    }
}
