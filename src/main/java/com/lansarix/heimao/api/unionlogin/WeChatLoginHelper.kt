/*
 * Runs WeChat sign-in. It checks that WeChat is installed, shows a progress dialog and fetches the
 * WeChat profile through Umeng. It then builds a UnionLoginRequest with the app and OS versions
 * plus App's push IDs and sends it to ApiClient.unionLogin. LoginSubscriber routes the result one
 * way for SplashActivity and another way for other activities. A success with a user code writes
 * App.UNION_ID and App.USER_INFO.
 */
package com.lansarix.heimao.api.unionlogin

import android.app.Dialog
import android.app.ProgressDialog
import android.text.TextUtils
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.UnionLoginRequest
import com.lansarix.heimao.bean.response.LoginResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.tools.SystemUtils
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.BindMobileActivity
import com.lansarix.heimao.ui.activity.SplashActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity
import rx.Subscriber

object WeChatLoginHelper {
    /**
     * With a null activity, neither a toast nor a progress dialog is shown.
     */
    fun loginWithWeChat(activity: BaseActivity?) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (activity != null)
                activity.toast("您还没有安装微信")
            return
        }

        // The dialog travels through the auth listener to LoginSubscriber, which dismisses it once
        // the server answers.
        val dialog = activity?.indeterminateProgressDialog(R.string.verifying_)
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, WeChatAuthListener(activity, dialog))

    }

    class WeChatAuthListener(private val activity: BaseActivity?, private val dialog: ProgressDialog?) : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
            LogUtils.logInfo("用户数据:" + data?.toString())
            // A missing key gives null, which goes into the request unchanged.
            val unionId = data?.get("unionid")
            val avatar = data?.get("profile_image_url")
            val nickName = data?.get("screen_name")
            val pm = activity!!.packageManager
            // Looks up the version code for the current process name and sends it as a string.
            val appVersion = SystemUtils.getVersionCode(pm, SystemUtils.getProcessName(activity)).toString()
            val osVersion = SystemUtils.getSystemVersion()
            // These are whatever App holds at this moment, so they are null if push or MeiQia
            // registration has not yet succeeded.
            val deviceToken = App.DEVICE_TOKEN
            val clientId = App.CLIENT_ID
            val request = UnionLoginRequest(unionId, avatar, nickName, appVersion, osVersion, deviceToken, clientId)
            login(activity, request, dialog)
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

        }

        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {

        }

    }

    /**
     * The dialog defaults to null, in which case nothing is dismissed when the answer arrives.
     */
    fun login(activity: BaseActivity?, request: UnionLoginRequest, dialog: Dialog? = null) {
        ApiClient.unionLogin(activity, request, LoginSubscriber(dialog, activity, request))
    }

    class LoginSubscriber(private val dialog: Dialog?, private val activity: BaseActivity?, private val request: UnionLoginRequest) : Subscriber<LoginResponse>() {
        override fun onCompleted() {
        }

        /**
         * On an error, the splash screen moves on to its next page, while any other activity shows
         * no message.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("unionLogin:" + e?.message)
            dialog?.dismiss()
            if (activity is SplashActivity)
                activity.navigateToNextPage()
        }

        override fun onNext(response: LoginResponse?) {
            handleLoginResponse(response)
        }

        private fun handleLoginResponse(response: LoginResponse?) {
            dialog?.dismiss()
            // Compares the code as a string; any other value or a null response takes the else
            // branch.
            if (response?.code == "200") {
                val code = response?.info?.userCode
                // If userCode is null or empty, the splash screen just sets skipped. Any other
                // activity opens BindMobileActivity with the request and the login info under the
                // two keys.
                if (TextUtils.isEmpty(code)) {
                    if (activity is SplashActivity)
                        activity.skipped = true
                    else
                        activity?.startActivity<BindMobileActivity>("key_union_login_object" to request, "key_bind_mobile_object" to response!!.info!!)
                } else {
                    // Global login state is set on the splash screen too, but auto-login and the
                    // saved request are persisted only outside it.
                    App.UNION_ID = request.unionId
                    App.USER_INFO = response?.info
                    if (activity is SplashActivity)
                        activity.skipped = true
                    else {
                        PreferenceStore.setAutoLogin(true)
                        PreferenceStore.saveUnionLogin(request)
                        activity?.showToast("登录成功")
                        activity?.finish()
                    }
                }
            } else {
                // The splash screen ignores server rejections silently; other activities show the
                // server's msg.
                if (activity !is SplashActivity)
                    activity?.showToast(response?.msg)
            }
        }
    }
}
