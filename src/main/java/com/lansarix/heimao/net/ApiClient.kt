/*
 * Wraps the app's backend calls in one singleton: each public method builds a request, usually
 * turns it into a JSON string with Gson, calls the matching ApiService endpoint on an IO thread
 * and delivers the result on the Android main thread. All calls share one lazily built Retrofit
 * instance. Most methods pass the result to a Subscriber supplied by the caller. The private
 * Subscriber classes here handle the rest themselves, updating views, the stored login state or
 * the activity stack. Each Subscription is added to the calling activity's subscriptions. A
 * response counts as successful only when its code field equals the string "200".
 */
package com.lansarix.heimao.net

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.AddAddressRequest
import com.lansarix.heimao.bean.request.AddOrEditCartRequest
import com.lansarix.heimao.bean.request.AllCommentRequest
import com.lansarix.heimao.bean.request.AlterPictureRequest
import com.lansarix.heimao.bean.request.AppPayRequest
import com.lansarix.heimao.bean.request.BaseRequest
import com.lansarix.heimao.bean.request.BindMobileRequest
import com.lansarix.heimao.bean.request.CancelFollowGoodsRequest
import com.lansarix.heimao.bean.request.CancelOrderRequest
import com.lansarix.heimao.bean.request.CartGoodsSelectSwitchRequest
import com.lansarix.heimao.bean.request.CheckPasswordRequest
import com.lansarix.heimao.bean.request.CheckPhoneNummberRequest
import com.lansarix.heimao.bean.request.ConfirmReceivingRequest
import com.lansarix.heimao.bean.request.DeleteAddressRequest
import com.lansarix.heimao.bean.request.DeleteCartRequest
import com.lansarix.heimao.bean.request.DeleteOrderRequest
import com.lansarix.heimao.bean.request.FollowGoodsListRequest
import com.lansarix.heimao.bean.request.FollowGoodsRequest
import com.lansarix.heimao.bean.request.ForgetPasswordUpdateRequest
import com.lansarix.heimao.bean.request.LeaseMobileRequest
import com.lansarix.heimao.bean.request.LoginRequest
import com.lansarix.heimao.bean.request.LogisticsInfoRequest
import com.lansarix.heimao.bean.request.LogoutRequest
import com.lansarix.heimao.bean.request.MessageListRequest
import com.lansarix.heimao.bean.request.MobileOrRecommendRequest
import com.lansarix.heimao.bean.request.MyCouponListRequest
import com.lansarix.heimao.bean.request.NewcomerInvitationRequest
import com.lansarix.heimao.bean.request.NiceProductConfirmOrderRequest
import com.lansarix.heimao.bean.request.OrderCommentRequest
import com.lansarix.heimao.bean.request.OrderDetailRequest
import com.lansarix.heimao.bean.request.OrderListRequest
import com.lansarix.heimao.bean.request.PayOrderRequest
import com.lansarix.heimao.bean.request.ProductAttributeRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.request.QueryCommentInfoRequest
import com.lansarix.heimao.bean.request.QueryHotSearchRequest
import com.lansarix.heimao.bean.request.QueryInstallmentRequest
import com.lansarix.heimao.bean.request.RecommendGoodsRequest
import com.lansarix.heimao.bean.request.RegisterRequest
import com.lansarix.heimao.bean.request.SearchGoodsRequest
import com.lansarix.heimao.bean.request.SetDefaultAddressRequest
import com.lansarix.heimao.bean.request.SubmitNiceProductOrderRequest
import com.lansarix.heimao.bean.request.SubmitOrderRequest
import com.lansarix.heimao.bean.request.SwitchProductAttributeRequest
import com.lansarix.heimao.bean.request.UnionLoginRequest
import com.lansarix.heimao.bean.request.UpdatePasswordRequest
import com.lansarix.heimao.bean.request.UpdatePhoneNumberRequest
import com.lansarix.heimao.bean.request.VerifySMSCodeRequest
import com.lansarix.heimao.bean.request.WecomeAdvertisingRequest
import com.lansarix.heimao.bean.request.UnreadMessageResponse
import com.lansarix.heimao.bean.response.ActivityMessageListResponse
import com.lansarix.heimao.bean.response.AddOrEditCartResponse
import com.lansarix.heimao.bean.response.AddressListResponse
import com.lansarix.heimao.bean.response.AllCommentResponse
import com.lansarix.heimao.bean.response.AppPayResponse
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.bean.response.CartResponse
import com.lansarix.heimao.bean.response.FollowGoodsListResponse
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.LeaseMobileResponse
import com.lansarix.heimao.bean.response.LoginResponse
import com.lansarix.heimao.bean.response.LogisticsInfoResponse
import com.lansarix.heimao.bean.response.MobileResponse
import com.lansarix.heimao.bean.response.MyCouponListResponse
import com.lansarix.heimao.bean.response.NewcomerInvitationResponse
import com.lansarix.heimao.bean.response.NiceProductConfirmOrderResponse
import com.lansarix.heimao.bean.response.OrderDetailResponse
import com.lansarix.heimao.bean.response.OrderListResponse
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.bean.response.QueryCommentInfoResponse
import com.lansarix.heimao.bean.response.QueryHotSearchResponse
import com.lansarix.heimao.bean.response.QueryInstallmentDetailResponse
import com.lansarix.heimao.bean.response.QueryInstallmentResponse
import com.lansarix.heimao.bean.response.RecommendGoodsResponse
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.bean.response.SearchGoodsResponse
import com.lansarix.heimao.bean.response.SearchGoodsTextResponse
import com.lansarix.heimao.bean.response.SingleMessageListResponse
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.bean.response.SubmitOrderResponse
import com.lansarix.heimao.bean.response.SwitchProductAttributeResponse
import com.lansarix.heimao.bean.response.ValidVersionResponse
import com.lansarix.heimao.bean.response.WecomeAdvertisingResponse
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.LoginPlatFormEnum
import com.lansarix.heimao.enums.LoginTypeEnum
import com.lansarix.heimao.enums.LogoutSourceEnum
import com.lansarix.heimao.enums.WecomeAdvertEnum
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.FrescoImageHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.tools.SmsCountDownTimer
import com.lansarix.heimao.tools.SystemUtils
import com.lansarix.heimao.ui.activity.AlterForgetPasswordActivity
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.FollowGoodsActivity
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.lansarix.heimao.ui.activity.InputNewPasswordActivity
import com.lansarix.heimao.ui.activity.LoginActivity
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MyOrderActivity
import com.lansarix.heimao.ui.activity.OrderCommentActivity
import com.lansarix.heimao.ui.activity.OrderCommentListActivity
import com.lansarix.heimao.ui.activity.OrderDetailActivity
import com.lansarix.heimao.ui.activity.SplashActivity
import com.lansarix.heimao.ui.activity.UserInfoActivity
import com.lansarix.heimao.ui.adapter.RecommendGoodsAdapter
import com.lansarix.heimao.ui.fragment.CartFragment
import com.lansarix.heimao.ui.view.decoration.GridSpacingItemDecoration
import com.lansarix.heimao.ui.view.explode.ExplosionField
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Sends the app's requests through the Retrofit service; request bodies are sent as Gson JSON strings.
 */
object ApiClient {

    /**
     * The same value is used for the connect, read and write timeouts. It is read only when the
     * client is built, and the Retrofit instance is cached, so changing it after the first request
     * has no effect.
     */
    private var timeoutSeconds = 10L
    /**
     * Null until the first getRetrofit call, then reused by every request for the life of the
     * process.
     */
    private var retrofit: Retrofit? = null

    /**
     * Builds the OkHttp client that getRetrofit installs. With the default of 10, each phase of a
     * request may take up to 10 seconds before it fails and the subscriber's onError runs.
     */
    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Returns the shared Retrofit, creating it on the first call. Every public method here goes
     * through this, so the base URL, converters and timeouts are the same for all endpoints.
     */
    private fun getRetrofit(activity: BaseActivity?): Retrofit {
        if (retrofit == null) {
            // The order of the converter factories matters. Retrofit uses the first factory that
            // accepts a type, so the scalars converter takes String bodies and sends the prepared
            // JSON text as it is. Gson then handles the typed response beans. If Gson came first,
            // a String body would be encoded again as a quoted JSON string.
            retrofit = Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(buildHttpClient())
                    .baseUrl("https://www.shop.example/v2/")
                    .build()
        }
        // The non-null assertion is safe here only because the branch above has just assigned the
        // field when it was null.
        return retrofit!!
    }

    /**
     * Sends the raw phone string to registerSendSmsCode. Because of the safe-call chain, a null
     * activity or a null subscriptions means the argument is never evaluated, so no request is
     * made. The shared RegisterSmsCallback starts the resend countdown on textView.
     */
    fun sendRegisterSmsCode(activity: BaseActivity?, phone: String?, textView: TextView) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .registerSendSmsCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createRegisterSmsCallback(activity, textView))
        )
    }

    /**
     * Same flow as sendRegisterSmsCode, but it calls the sendCode endpoint. The countdown and
     * toast behaviour come from RegisterSmsCallback.
     */
    fun sendUpdatePhoneSmsCode(activity: BaseActivity?, phone: String?, textView: TextView) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .sendCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createRegisterSmsCallback(activity, textView))
        )
    }

    /**
     * Same flow as sendRegisterSmsCode, but it calls the loginSendSmsCode endpoint.
     */
    fun sendBindSmsCode(activity: BaseActivity?, phone: String?, textView: TextView) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .loginSendSmsCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createRegisterSmsCallback(activity, textView))
        )
    }

    /**
     * Same flow as sendRegisterSmsCode, but it calls the updatePhoneNumberSendCode endpoint. The
     * callback is the same, so a successful send starts the countdown on textView in the same way.
     */
    fun sendForgetPasswordSmsCode(activity: BaseActivity?, phone: String?, textView: TextView) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .updatePhoneNumberSendCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createRegisterSmsCallback(activity, textView))
        )
    }

    /**
     * Serializes the whole request with Gson. The request is also kept by VerifySmsCallback, so
     * its phone number can be passed on to the next screen.
     */
    fun verifySmsCode(activity: BaseActivity?, request: VerifySMSCodeRequest?) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .verifySmsCode(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(VerifySmsCallback(activity, request))
        )

    }

    /**
     * Handles the SMS verification response. On success it opens AlterForgetPasswordActivity with
     * the phone number from the original request under "key_phone_number". Otherwise it shows the
     * server's message.
     */
    private class VerifySmsCallback(private val activity: BaseActivity?, private val request: VerifySMSCodeRequest?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {

        }

        /**
         * Transport failures are only logged. The user sees no toast and stays on the current
         * screen.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("verifySMSCode:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * The request's phoneNumber and the response's msg are both dereferenced with !!. So a
         * successful check needs a non-null phone number in the request, and a failed check needs
         * a non-null message.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                activity?.startActivity<AlterForgetPasswordActivity>("key_phone_number" to request?.phoneNumber!!)
            } else {
                activity?.toast(response?.msg!!)
            }
        }
    }

    /**
     * Sends the new password from the forgot-password flow. ForgetPasswordCallback then clears the
     * screens of that flow.
     */
    fun forgetPasswordUpdate(activity: BaseActivity?, request: ForgetPasswordUpdateRequest) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .forgetPasswordUpdate(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ForgetPasswordCallback(activity))
        )

    }

    /**
     * Handles the forgot-password update result. A failure shows the server message, and a
     * transport error is only logged.
     */
    private class ForgetPasswordCallback(private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("forgetPasswordUpdate:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * The success toast is queued before the stack is trimmed. It is an application-level
         * toast, so it stays visible after the activities that showed it have finished.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                activity?.toast(R.string.alter_successfully)
                // Finishes every tracked activity except MainActivity and LoginActivity, so the
                // user returns to log in with the new password.
                ActivityStack.finishAllExcept(MainActivity::class.java, LoginActivity::class.java)
            } else {
                activity?.showToast(response?.msg)
            }
        }
    }

    /**
     * Public factory so callers outside this object can reuse the SMS-send handling while the
     * class stays private.
     */
    fun createRegisterSmsCallback(activity: BaseActivity?, textView: TextView): Subscriber<BaseResponse> {
        return RegisterSmsCallback(activity, textView)
    }

    /**
     * Shared by all four SMS-send methods. It starts SmsCountDownTimer on the given TextView only
     * for a "200" response.
     */
    private class RegisterSmsCallback(private val activity: BaseActivity?, private val textView: TextView?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("registerSendSMSCode:${e?.message}")
        }

        /**
         * The parameter is declared non-null, unlike most of the other callbacks here.
         */
        override fun onNext(result: BaseResponse) {
            handleResponse(result)
        }

        /**
         * The server message is shown for success and failure alike, so the user sees the server's
         * own wording in both cases.
         */
        private fun handleResponse(response: BaseResponse) {
            if (response.code == "200") {
                // A new timer is created for each successful send. Nothing here stops an earlier
                // timer already running on the same view.
                SmsCountDownTimer(activity, textView).start()
            }
            Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds and sends a LoginRequest. If code is null or empty, it is an account-and-password
     * login. Otherwise it is a fast login. For example, account "a", password "p" and code null
     * give ACCOUNT_PASSWORD_LOGIN. The same account with code "1234" gives FAST_LOGIN. The
     * activity must not be null, because the version lookup uses it with !!.
     */
    fun login(activity: BaseActivity?, account: String?, password: String?, code: String? = null) {
        // The progress dialog is shown only when a LoginActivity is on the stack. A background
        // login started elsewhere, for example from the splash screen, shows no dialog, and
        // LoginCallback gets a null dialog.
        val hasLoginActivity = ActivityStack.findActivity(LoginActivity::class.java) != null
        val progressDialog: ProgressDialog? = if (hasLoginActivity) {
            activity?.indeterminateProgressDialog(R.string.verifying_)
        } else {
            null
        }
        // TextUtils.isEmpty treats null and "" the same, so both choose the password login.
        val loginType = if (TextUtils.isEmpty(code)) LoginTypeEnum.ACCOUNT_PASSWORD_LOGIN.loginType else LoginTypeEnum.FAST_LOGIN.loginType
        val request = LoginRequest(
                userCode = account,
                password = password,
                code = code,
                loginWay = loginType,
                loginPlatform = LoginPlatFormEnum.ANDROID.platFormName,
                appVersion = SystemUtils.getVersionCode(activity!!.packageManager, SystemUtils.getProcessName(activity)).toString(),
                systemVersion = SystemUtils.getSystemVersion(),
                deviceToken = App.DEVICE_TOKEN,
                meChatClientId = App.CLIENT_ID
        )
        // After activity!! above, activity is smart-cast to non-null, so this subscription is
        // always added and the request is always sent.
        activity.subscriptions.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .login(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LoginCallback(activity, password, account, progressDialog))
        )
    }

    /**
     * Handles the login result. It stores the user info and the credentials, finishes
     * LoginActivity, tells a SplashActivity that the login attempt has ended, and dismisses the
     * dialog on every path.
     */
    private class LoginCallback(
            private val activity: BaseActivity?,
            private val password: String?,
            private val account: String?,
            private val dialog: Dialog?) : Subscriber<LoginResponse>() {

        override fun onCompleted() {
        }

        /**
         * On a transport error only the dialog and the splash flag are handled. No toast is shown
         * and no stored credentials change.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("login:${e?.message}")
            dialog?.dismiss()
            // Setting skipped also on error lets the splash screen go on even when the login
            // request fails.
            if (activity is SplashActivity) {
                activity.skipped = true
            }
        }

        override fun onNext(result: LoginResponse) {
            handleResponse(result)
        }

        /**
         * The splash flag is set before the code check, so the splash screen moves on whether the
         * login succeeded or not.
         */
        private fun handleResponse(response: LoginResponse) {
            // Success is decided only by the code field. Any other code, including a missing one,
            // falls to the failure branch.
            if (activity is SplashActivity) {
                activity.skipped = true
            }
            if (response.code == "200") {
                App.USER_INFO = response.info
                // Credentials are saved and auto-login is turned on only when both account and
                // password are non-empty. An SMS fast login with a null password changes neither.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(account)) {
                    PreferenceStore.saveAccount(account, password)
                    PreferenceStore.setAutoLogin(true)
                }
                // The isFinishing check avoids calling finish a second time on a LoginActivity
                // that is already closing.
                if (activity is LoginActivity && !activity.isFinishing) {
                    activity.finish()
                }
            } else if (activity !is SplashActivity) {
                activity?.showToast(response.msg)
            }
            // The dialog is dismissed after the branches, so it closes on success and on failure.
            // On error, onError dismisses it instead.
            dialog?.dismiss()
        }
    }

    /**
     * Fetches the current user with an empty BaseRequest body. On success, UserInfoCallback writes
     * the result into App.USER_INFO and fills the given avatar and name views.
     */
    fun loadUserInfo(activity: BaseActivity?, avatar: SimpleDraweeView?, nameView: TextView?) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getUserInfo(Gson().toJson(BaseRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UserInfoCallback(avatar, nameView))
        )
    }

    /**
     * Holds only the two views. It needs no activity, because it shows no toast and starts no
     * navigation.
     */
    private class UserInfoCallback(
            private val avatar: SimpleDraweeView?,
            private val nameView: TextView?
    ) : Subscriber<LoginResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("getUserInfo:${e?.message}")
        }

        override fun onNext(result: LoginResponse?) {
            handleResponse(result)
        }

        /**
         * A non-"200" response, like an error, leaves App.USER_INFO and both views unchanged.
         */
        private fun handleResponse(response: LoginResponse?) {
            if (response?.code == "200") {
                App.USER_INFO = response.info
                FrescoImageHelper.setImageFromUrl(avatar, App.USER_INFO?.headUrl)
                // Masks the characters at index 3 to 6 with four asterisks. For example,
                // "12345678901" becomes "123****8901". replaceRange needs userCode to have at
                // least 7 characters.
                nameView?.text = App.USER_INFO?.userCode?.replaceRange(3, 7, "****")
            }
        }
    }

    /**
     * Picks LogoutSourceEnum.UNION when App.UNION_ID is set and APP otherwise. The request itself
     * sends a default LogoutRequest.
     */
    fun logout(activity: BaseActivity?) {
        val type = if (TextUtils.isEmpty(App.UNION_ID)) {
            LogoutSourceEnum.APP.source
        } else {
            LogoutSourceEnum.UNION.source
        }
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .loginOut(Gson().toJson(LogoutRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LogoutCallback(activity))
        )
    }

    /**
     * Handles the logout result. Both the response path and the error path open LoginActivity and
     * trim the stack to MainActivity and LoginActivity.
     */
    private class LogoutCallback(private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        /**
         * On a transport error only the navigation happens. App login info and the stored account,
         * auto-login and union-login preferences are not cleared.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("loginOut:${e?.message}")
            activity?.startActivity<LoginActivity>()
            ActivityStack.finishAllExcept(MainActivity::class.java, LoginActivity::class.java)
        }

        /**
         * Local login state is cleared no matter what code the server returns, so a rejected
         * logout still signs the user out on the device.
         */
        override fun onNext(response: BaseResponse?) {
            activity?.startActivity<LoginActivity>()
            // App.clearLoginInfo, setAutoLogin(false) and the two clear calls together remove both
            // the in-memory session and everything used for automatic login on the next start.
            App.clearLoginInfo()
            PreferenceStore.setAutoLogin(false)
            PreferenceStore.clearAccount()
            PreferenceStore.clearUnionLogin()
            ActivityStack.finishAllExcept(MainActivity::class.java, LoginActivity::class.java)
            // The server message is shown only for a non-"200" response, after the local logout
            // has already happened.
            if (response?.code != "200") {
                activity?.showToast(response?.msg)
            }
        }
    }

    /**
     * Pass-through: serializes the RegisterRequest and hands the response to the caller's
     * subscriber. Success and error handling is left to that subscriber.
     */
    fun register(activity: BaseActivity?, request: RegisterRequest, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .register(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends a multipart request. The JSON part is a default AlterPictureRequest, and the file at
     * compressPath is attached as a part named "logo". MultipartHelper builds that part from the
     * File.
     */
    fun uploadAvatar(activity: BaseActivity?, compressPath: String, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .updateLogo(Gson().toJson(AlterPictureRequest()),
                                MultipartHelper.createFilePart("logo",
                                        File(compressPath)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Queries the user's addresses with an empty BaseRequest, so the server identifies the user
     * without any parameter here.
     */
    fun queryAddressList(activity: BaseActivity?, subscriber: Subscriber<AddressListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getUserAddress(Gson().toJson(BaseRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Wraps the bare addressId in a DeleteAddressRequest before serializing it. A null id is
     * passed on as it is.
     */
    fun deleteAddress(activity: BaseActivity?, addressId: String?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .deleteAddress(Gson().toJson(DeleteAddressRequest(addressId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Same wrapping as deleteAddress, but it sends a SetDefaultAddressRequest to the
     * setDefaultAddress endpoint.
     */
    fun setDefaultAddress(activity: BaseActivity?, addressId: String?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .setDefaultAddress(Gson().toJson(SetDefaultAddressRequest(addressId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends a union login request to the wechatLogin endpoint. Unlike login, it stores nothing
     * here; the caller's subscriber must handle the LoginResponse.
     */
    fun unionLogin(activity: BaseActivity?, request: UnionLoginRequest, subscriber: Subscriber<LoginResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .wechatLogin(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )

    }

    /**
     * Sends a BindMobileRequest to accomplishPhone. The response is a LoginResponse, which is
     * passed to the caller's subscriber unchanged.
     */
    fun bindMobile(activity: BaseActivity?, request: BindMobileRequest, subscriber: Subscriber<LoginResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .accomplishPhone(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Short form for the compact recommendation block: no footer, and the small request size.
     */
    fun queryRecommendGoods(activity: BaseActivity?, recyclerView: RecyclerView) {
        queryRecommendGoodsList(activity, recyclerView, false)
    }

    /**
     * The hasFooter flag picks the request and also tells the callback whether to add the footer
     * view. With a footer the request is RecommendGoodsRequest(1, 20), without one it is (1, 2).
     */
    fun queryRecommendGoodsList(activity: BaseActivity?, recyclerView: RecyclerView, hasFooter: Boolean) {
        val request = if (hasFooter) RecommendGoodsRequest(1, 20) else RecommendGoodsRequest(1, 2)
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryRecomGoodsList(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RecommendGoodsCallback(recyclerView, activity, hasFooter))
        )
    }

    /**
     * Fills the given RecyclerView with recommended goods. Each click opens that item's detail
     * page.
     */
    private class RecommendGoodsCallback(
            private val recyclerView: RecyclerView,
            private val activity: BaseActivity,
            private val hasFooter: Boolean
    ) : Subscriber<RecommendGoodsResponse>() {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("queryRecomGoodsList:${e?.message}")
        }

        override fun onNext(result: RecommendGoodsResponse?) {
            handleResponse(result)
        }

        /**
         * Only a "200" response touches the view. An error or another code leaves any existing
         * adapter in place.
         */
        private fun handleResponse(response: RecommendGoodsResponse?) {
            if (response?.code == "200") {
                // The grid layout and the divider decoration are set up only when the view has no
                // adapter yet. This stops later loads from stacking more decorations, each adding
                // spacing again.
                if (recyclerView.adapter == null) {
                    recyclerView.layoutManager = GridLayoutManager(activity, 2)
                    recyclerView.isFocusable = false
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(3, Color.parseColor("#e6e6e6")))
                }
                // A new adapter is built on every successful load and replaces the old one below,
                // so the list always shows exactly this response's goods.
                val adapter = RecommendGoodsAdapter(activity, response.goodsList)
                if (hasFooter) {
                    adapter.addFooterView(activity.layoutInflater.inflate(R.layout.footer_mobile, recyclerView, false))
                }
                // Index i is looked up in response.goodsList, the same list passed to the adapter,
                // so the clicked item and its data always match.
                adapter.setOnItemClickListener { _, _, i ->
                    val kill = response.goodsList[i]
                    // Every recommended item is opened as a NICE_PRODUCT, using its grmId and
                    // killCode.
                    val request = ProductDetailRequest(kill.grmId, HomeClassifyEnum.NICE_PRODUCT.type, kill.killCode)
                    Navigator.openGoodsInfo(activity, request)
                }
                recyclerView.adapter = adapter
            }
        }
    }

    /**
     * Sends the cart selection change through the fragment's host activity. If the fragment or its
     * baseActivity is null, nothing is sent. On success ShopCartSelectCallback reloads the cart.
     */
    fun shopCartSelectStatus(fragment: CartFragment?, request: CartGoodsSelectSwitchRequest?) {
        // The smart cast lets fragment.baseActivity be used inside the argument without another
        // safe call.
        fragment?.baseActivity?.subscriptions?.add(
                getRetrofit(fragment.baseActivity).create(ApiService::class.java)
                        .shopCartSelStatus(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ShopCartSelectCallback(fragment))
        )
    }

    /**
     * Reloads the whole cart after a successful selection change, so totals and checkboxes come
     * from the server rather than from local state.
     */
    private class ShopCartSelectCallback(private val fragment: CartFragment) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("shopCartSelStatus:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * On failure the cart is not reloaded, so the local selection may differ from the server
         * until the next load.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                fragment.loadCartList()
            }
        }
    }

    /**
     * Same pattern as shopCartSelectStatus, but it calls delShopCartInfo and reloads the cart
     * after a successful delete.
     */
    fun deleteCart(fragment: CartFragment?, request: DeleteCartRequest?) {
        fragment?.baseActivity?.subscriptions?.add(
                getRetrofit(fragment.baseActivity).create(ApiService::class.java)
                        .delShopCartInfo(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DeleteCartCallback(fragment))
        )
    }

    /**
     * The fragment is held as nullable, unlike ShopCartSelectCallback, so the reload is skipped if
     * it is null.
     */
    private class DeleteCartCallback(private val fragment: CartFragment?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("deleteCart:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                fragment?.loadCartList()
            }
        }
    }

    /**
     * Pass-through to rentCancelOrder. The caller's subscriber decides how to refresh the order
     * afterwards.
     */
    fun cancelOrder(activity: BaseActivity?, request: CancelOrderRequest?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .rentCancelOrder(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to rentSureReceiving, with the ConfirmReceivingRequest serialized as given.
     */
    fun confirmReceiving(activity: BaseActivity?, request: ConfirmReceivingRequest?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .rentSureReceiving(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to addOrEditShopCartInfo, which is used both to add and to edit a cart item,
     * depending on the request.
     */
    fun addOrEditCart(activity: BaseActivity?, request: AddOrEditCartRequest?, subscriber: Subscriber<AddOrEditCartResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .addOrEditShopCartInfo(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to searchItem. It shares SearchGoodsRequest with searchGoodsText, but returns a
     * different response type.
     */
    fun itemSearch(activity: BaseActivity?, request: SearchGoodsRequest?, subscriber: Subscriber<SearchGoodsResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .searchItem(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends the same SearchGoodsRequest shape to queryLinkedGoods and returns a
     * SearchGoodsTextResponse.
     */
    fun searchGoodsText(activity: BaseActivity?, request: SearchGoodsRequest?, subscriber: Subscriber<SearchGoodsTextResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryLinkedGoods(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to getProductAttribute with the request serialized by Gson.
     */
    fun queryProductAttribute(activity: BaseActivity?, request: ProductAttributeRequest?, subscriber: Subscriber<ProductAttributeResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getProductAttribute(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to getQuantityAndPictureByAttribute. The caller's subscriber receives a
     * SwitchProductAttributeResponse.
     */
    fun switchProductAttribute(activity: BaseActivity?, request: SwitchProductAttributeRequest?, subscriber: Subscriber<SwitchProductAttributeResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getQuantityAndPictureByAttribute(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to getProductDetail. RecommendGoodsCallback opens details through Navigator
     * rather than calling this directly.
     */
    fun queryProductDetail(activity: BaseActivity?, request: ProductDetailRequest?, subscriber: Subscriber<ProductDetailResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getProductDetail(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Checks a phone number for a logged-in user with a serialized request. Compare
     * checkPhoneNumberByNoLogin, which sends the raw string.
     */
    fun checkPhoneNumber(activity: BaseActivity?, request: CheckPhoneNummberRequest, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .checkPhoneNumber(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Shows a blocking progress dialog before sending. UpdatePhoneCallback dismisses it on every
     * path.
     */
    fun updatePhoneNumber(activity: BaseActivity?, request: UpdatePhoneNumberRequest) {
        // If activity is null, the dialog is null and the subscription below is skipped, so no
        // dialog is left open.
        val dialog: ProgressDialog? = activity?.indeterminateProgressDialog(R.string.verifying_)
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .updatePhoneNumber(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UpdatePhoneCallback(dialog, activity))
        )
    }

    /**
     * Handles the phone-number change result. Success returns the user to the user-info screen.
     */
    private class UpdatePhoneCallback(private val dialog: ProgressDialog?, private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        /**
         * A transport error closes the dialog and logs the error, but shows the user no message.
         */
        override fun onError(e: Throwable?) {
            dialog?.dismiss()
            LogUtils.logInfo("updatePhoneNumber:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * The dialog is dismissed before the branch, so it closes for both success and server-side
         * failure.
         */
        private fun handleResponse(response: BaseResponse?) {
            dialog?.dismiss()
            if (response?.code == "200") {
                activity?.toast(R.string.bind_successfully)
                // Finishes every tracked activity except MainActivity and UserInfoActivity,
                // closing the screens of the phone-change flow.
                ActivityStack.finishAllExcept(MainActivity::class.java, UserInfoActivity::class.java)
            } else {
                activity?.showToast(response?.msg)
            }
        }
    }

    /**
     * Checks the current password. CheckPasswordCallback opens the new-password screen only if the
     * server accepts it.
     */
    fun checkPassword(activity: BaseActivity?, request: CheckPasswordRequest) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .checkPassword(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CheckPasswordCallback(activity))
        )
    }

    /**
     * Handles the password check result. There is no progress dialog in this flow.
     */
    private class CheckPasswordCallback(private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("checkPassword:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * A wrong password shows the server message and stays on the current screen.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                activity?.startActivity<InputNewPasswordActivity>()
            } else {
                activity?.showToast(response?.msg)
            }
        }
    }

    /**
     * Pass-through to queryInstallment. It uses the same request type as queryInstallmentDetail.
     */
    fun queryInstallment(activity: BaseActivity?, request: QueryInstallmentRequest?, subscriber: Subscriber<QueryInstallmentResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryInstallment(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Queries the cart with an empty BaseRequest. The cart reloads after selection changes and
     * deletes go through the fragment's loadCartList, not through this method directly.
     */
    fun queryCart(activity: BaseActivity?, subscriber: Subscriber<CartResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryShopCartList(Gson().toJson(BaseRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends the same QueryInstallmentRequest shape to queryInstallmentDetail and returns the
     * detailed response.
     */
    fun queryInstallmentDetail(activity: BaseActivity?, request: QueryInstallmentRequest?, subscriber: Subscriber<QueryInstallmentDetailResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryInstallmentDetail(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to submitOrder. payOrder delivers the same SubmitOrderResponse type.
     */
    fun submitOrder(activity: BaseActivity?, request: SubmitOrderRequest?, subscriber: Subscriber<SubmitOrderResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .submitOrder(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Edits an address with the same AddAddressRequest type used by addAddress, but sends it to
     * updateAddress.
     */
    fun editAddress(activity: BaseActivity?, request: AddAddressRequest, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .updateAddress(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to addAddress with the serialized AddAddressRequest.
     */
    fun addAddress(activity: BaseActivity?, request: AddAddressRequest, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .addAddress(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to getOrderDetail with the serialized OrderDetailRequest.
     */
    fun queryOrderDetail(activity: BaseActivity?, request: OrderDetailRequest?, subscriber: Subscriber<OrderDetailResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getOrderDetail(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends the PayOrderRequest to rentPay. The response type is SubmitOrderResponse, the same as
     * submitOrder.
     */
    fun payOrder(activity: BaseActivity?, request: PayOrderRequest?, subscriber: Subscriber<SubmitOrderResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .rentPay(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * The only call here that sends no body: homePageItemList takes no argument.
     */
    fun queryHomePage(activity: BaseActivity?, subscriber: Subscriber<HomePageItemListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .homePageItemList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends a default QueryHotSearchRequest, so the caller supplies only the subscriber.
     */
    fun queryHotSearch(activity: BaseActivity?, subscriber: Subscriber<QueryHotSearchResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryHotRecord(Gson().toJson(QueryHotSearchRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to superiorHomePage. The same request type goes to superiorHomePageRecommend in
     * queryRecommend.
     */
    fun queryMobile(activity: BaseActivity?, request: MobileOrRecommendRequest, subscriber: Subscriber<MobileResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .superiorHomePage(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * phone is passed to checkPhoneNumberByNoLogin as it is, not wrapped in a Gson-serialized
     * request like most calls here.
     */
    fun checkPhoneNumberByNoLogin(activity: BaseActivity?, phone: String?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .checkPhoneNumberByNoLogin(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Same request as queryMobile, but it calls superiorHomePageRecommend and returns a
     * RecommendResponse.
     */
    fun queryRecommend(activity: BaseActivity?, request: MobileOrRecommendRequest, subscriber: Subscriber<RecommendResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .superiorHomePageRecommend(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Wraps the bare orderId in a DeleteOrderRequest before serializing it.
     */
    fun deleteOrder(activity: BaseActivity?, orderId: String?, subscriber: Subscriber<BaseResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .deleteOrder(Gson().toJson(DeleteOrderRequest(orderId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to submitSuperiorOrder for the nice-product flow.
     */
    fun submitNiceProductOrder(activity: BaseActivity?, request: SubmitNiceProductOrderRequest?, subscriber: Subscriber<SubmitNiceProductOrderResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .submitSuperiorOrder(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to preOrderInfo. In the nice-product flow it returns the data for the
     * confirm-order step.
     */
    fun niceProductConfirmOrder(activity: BaseActivity?, request: NiceProductConfirmOrderRequest?, subscriber: Subscriber<NiceProductConfirmOrderResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .preOrderInfo(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends a default NewcomerInvitationRequest. No parameter comes from the caller.
     */
    fun queryNewcomerInvitation(activity: BaseActivity?, subscriber: Subscriber<NewcomerInvitationResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .inviteNewcomer(Gson().toJson(NewcomerInvitationRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to rentHomePage with the serialized LeaseMobileRequest.
     */
    fun leaseMobile(activity: BaseActivity?, request: LeaseMobileRequest?, subscriber: Subscriber<LeaseMobileResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .rentHomePage(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Updates the unread-message badge. The request is made only when a user is stored in
     * App.USER_INFO and the activity is non-null. Otherwise the badge is not touched.
     */
    fun loadUnreadMessageBadge(activity: BaseActivity?, tvCount: TextView) {
        // A logged-out user leaves the badge in whatever state the layout or an earlier call set.
        if (App.USER_INFO != null && activity != null) {
            activity.subscriptions?.add(
                    getRetrofit(activity).create(ApiService::class.java)
                            .queryUnreadMessage(Gson().toJson(BaseRequest()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(UnreadMessageCallback(tvCount))
            )
        }
    }

    /**
     * Sets the badge text and visibility from the server count plus the local
     * App.unreadMessageCount. It falls back to the local count alone when the server cannot be
     * used.
     */
    private class UnreadMessageCallback(private val textView: TextView) : Subscriber<UnreadMessageResponse>() {

        override fun onCompleted() {
        }

        /**
         * On a transport error the badge shows only the local count and is hidden when that count
         * is 0 or less.
         */
        override fun onError(e: Throwable?) {
            LogUtils.logInfo("queryUnreadMessage:${e?.message}")
            textView.text = App.unreadMessageCount.toString()
            textView.visibility = if (App.unreadMessageCount > 0) View.VISIBLE else View.GONE
        }

        override fun onNext(result: UnreadMessageResponse) {
            handleResponse(result)
        }

        /**
         * For example, a server count of 3 and a local count of 2 show "5". A server count of 0
         * and a local count of 0 hide the badge.
         */
        private fun handleResponse(response: UnreadMessageResponse) {
            if (response.code == "200") {
                // When the sum is zero or less, only the visibility changes. The old text remains
                // on the hidden view.
                if (response.count + App.unreadMessageCount > 0) {
                    textView.text = "${response.count + App.unreadMessageCount}"
                    textView.visibility = View.VISIBLE
                } else {
                    textView.visibility = View.GONE
                }
            } else {
                // For a non-"200" code the server count is ignored, as in onError.
                textView.text = App.unreadMessageCount.toString()
                textView.visibility = if (App.unreadMessageCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Pass-through to queryOrderList. InsertCommentCallback refreshes MyOrderActivity through its
     * own refreshOrders, not through this method.
     */
    fun queryOrderList(activity: BaseActivity?, request: OrderListRequest?, subscriber: Subscriber<OrderListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryOrderList(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to getHmCouponsUserInfoListByUsedTotal with the serialized coupon request.
     */
    fun queryMyCouponList(activity: BaseActivity?, request: MyCouponListRequest?, subscriber: Subscriber<MyCouponListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .getHmCouponsUserInfoListByUsedTotal(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Wraps the tracking number in a LogisticsInfoRequest and sends it to searchTrackInfo.
     */
    fun queryLogisticsInfo(activity: BaseActivity?, trackNumber: String?, subscriber: Subscriber<LogisticsInfoResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .searchTrackInfo(Gson().toJson(LogisticsInfoRequest(trackNumber)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )

    }

    /**
     * Pass-through to queryCommentInfo with the serialized request.
     */
    fun queryCommentInfo(activity: BaseActivity?, request: QueryCommentInfoRequest?, subscriber: Subscriber<QueryCommentInfoResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryCommentInfo(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends an order comment, with or without images. It shows a progress dialog, and
     * InsertCommentCallback finishes the comment screen on success.
     */
    fun insertComment(activity: OrderCommentActivity?, request: OrderCommentRequest, list: ArrayList<MultipartBody.Part>?) {
        val observable: rx.Observable<BaseResponse>
        // When CollectionUtils.isEmpty reports the parts list empty, the call goes to the endpoint
        // without images, so no empty multipart list is sent.
        if (CollectionUtils.isEmpty(list)) {
            observable = getRetrofit(activity).create(ApiService::class.java)
                    .insertCommentNoImages(Gson().toJson(request))
        } else {
            observable = getRetrofit(activity).create(ApiService::class.java)
                    .insertComment(Gson().toJson(request), list)
        }
        // The observable is built before the dialog, but the request starts only when it is
        // subscribed below.
        val dialog: ProgressDialog? = activity?.indeterminateProgressDialog(R.string.commit_)
        // If activity is null, the dialog above is also null and nothing is subscribed.
        activity?.subscriptions?.add(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(InsertCommentCallback(dialog, activity))
        )
    }

    /**
     * Handles the comment result. On success it passes the result to whichever order screens are
     * still on the stack, then closes the comment screen.
     */
    private class InsertCommentCallback(private val dialog: ProgressDialog?, private val activity: OrderCommentActivity) : Subscriber<BaseResponse>() {
        override fun onCompleted() {

        }

        /**
         * On a transport error it shows a fixed failure toast instead of a server message, and the
         * comment screen stays open so the user can retry.
         */
        override fun onError(e: Throwable?) {
            dialog?.dismiss()
            activity.toast("提交失败")
            LogUtils.logInfo("insertComment:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * The dialog is closed first on both branches, so it never stays on screen after a
         * response.
         */
        private fun handleResponse(response: BaseResponse?) {
            // Dismissing before any finish call keeps the dialog from outliving its activity.
            dialog?.dismiss()
            if (response?.code == "200") {
                activity.toast("评价成功!")
                // The three lookups use the safe cast as?, so an activity that is missing or of
                // another type gives null instead of throwing.
                val myOrderActivity = ActivityStack.findActivity(MyOrderActivity::class.java) as? MyOrderActivity
                val orderDetailActivity = ActivityStack.findActivity(OrderDetailActivity::class.java) as? OrderDetailActivity
                val commentListActivity = ActivityStack.findActivity(OrderCommentListActivity::class.java) as? OrderCommentListActivity
                // A result is set only when OrderCommentListActivity is on the stack. It carries
                // the comment screen's current index under "key_current_index", with
                // RESULT_CANCELED as the result code.
                if (commentListActivity != null) {
                    val intent = Intent(activity, OrderCommentListActivity::class.java)
                    intent.putExtra("key_current_index", activity.getCurrentIndex())
                    // setResult has to come before finish below, or the result would not reach the
                    // calling screen.
                    activity.setResult(Activity.RESULT_CANCELED, intent)
                }
                // The order detail screen takes priority. If both screens are open, only the
                // detail is reloaded and MyOrderActivity is not refreshed here.
                if (orderDetailActivity != null) {
                    orderDetailActivity.loadOrderDetail()
                } else if (myOrderActivity != null) {
                    myOrderActivity.refreshOrders()
                }
                // The comment screen is always closed after a successful submit, whichever order
                // screens were found.
                activity.finish()
            } else {
                // On a server failure the activity stays open and shows the server message.
                Toast.makeText(activity, response?.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Short form for callers with no list position. It passes position 0, which only
     * FollowGoodsActivity's explode effect uses.
     */
    fun cancelFollowGoods(activity: BaseActivity?, request: CancelFollowGoodsRequest?) {
        cancelFollowGoodsWithIndex(activity, request, 0)
    }

    /**
     * The position is kept by CancelFollowCallback so it can find the row to animate in the follow
     * list.
     */
    fun cancelFollowGoodsWithIndex(activity: BaseActivity?, request: CancelFollowGoodsRequest?, position: Int) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .cancelCare(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CancelFollowCallback(activity, position))
        )
    }

    /**
     * Checks the app version with an empty BaseRequest. What to do with the result is left to the
     * subscriber.
     */
    fun queryValidVersion(activity: BaseActivity?, subscriber: Subscriber<ValidVersionResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .validVersion(Gson().toJson(BaseRequest()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to queryActivityMessageList. It shares MessageListRequest with
     * querySingleMessageList.
     */
    fun queryActivityMessageList(activity: BaseActivity?, request: MessageListRequest?, subscriber: Subscriber<ActivityMessageListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryActivityMessageList(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Same request type as queryActivityMessageList, but it calls querySingleMessageList.
     */
    fun querySingleMessageList(activity: BaseActivity?, request: MessageListRequest?, subscriber: Subscriber<SingleMessageListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .querySingleMessageList(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends only the enum's type value, wrapped in a WecomeAdvertisingRequest.
     */
    fun loadWelcomeAdvert(activity: BaseActivity?, type: WecomeAdvertEnum, subscriber: Subscriber<WecomeAdvertisingResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .welcomeAdvertising(Gson().toJson(WecomeAdvertisingRequest(type.type)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Handles an unfollow. What happens depends on the concrete activity type, and any other
     * activity type gets no UI change at all.
     */
    private class CancelFollowCallback(private val activity: BaseActivity?, private val position: Int) : Subscriber<BaseResponse>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("cancelFollowGoods:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * Only a "200" response changes state. Failures and transport errors are logged or
         * ignored, without a toast.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                // On the product page, the flag, the icon and a fixed success toast are updated
                // locally, without reloading the product.
                if (activity is GoodsInfoActivity) {
                    // The flag is flipped rather than set to false, so this relies on it having
                    // been true when the unfollow was sent.
                    activity.followed = !activity.followed
                    activity.updateFollowIcon()
                    activity.showToast("取消成功")
                } else if (activity is FollowGoodsActivity) {
                    // pageNum is reset before loadGoodsList(true), so the reload starts from page
                    // 1 instead of adding after the current page.
                    activity.pageNum = 1
                    activity.loadGoodsList(true)
                    val adapter = activity.adapter
                    // The view is looked up at the stored position by the R.id.ll_delete_bg id.
                    // With the default position 0, the first row's view is the one animated.
                    val view = adapter?.getViewByPosition(position, R.id.ll_delete_bg)
                    ExplosionField.attach(activity).explode(view)
                }
            }
        }
    }

    /**
     * Pass-through to queryComment with the serialized AllCommentRequest.
     */
    fun queryAllComment(activity: BaseActivity?, request: AllCommentRequest?, subscriber: Subscriber<AllCommentResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .queryComment(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to goPay. The caller's subscriber receives the AppPayResponse.
     */
    fun appPay(activity: BaseActivity?, request: AppPayRequest?, subscriber: Subscriber<AppPayResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .goPay(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Pass-through to myCareList. FollowGoodsActivity's reload after an unfollow goes through its
     * own loadGoodsList.
     */
    fun queryFollowGoodsList(activity: BaseActivity?, request: FollowGoodsListRequest?, subscriber: Subscriber<FollowGoodsListResponse>) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .myCareList(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber)
        )
    }

    /**
     * Sends a follow request. FollowGoodsCallback shows the result and updates the product page's
     * follow icon.
     */
    fun followGoods(activity: BaseActivity?, request: FollowGoodsRequest?) {
        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .insertCare(Gson().toJson(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowGoodsCallback(activity))
        )
    }

    /**
     * Counterpart of CancelFollowCallback for following. Only the product page gets a state
     * update.
     */
    private class FollowGoodsCallback(private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("followGoods:${e?.message}")
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * On success a fixed success toast is shown for any activity. On failure the server
         * message is shown.
         */
        private fun handleResponse(response: BaseResponse?) {
            if (response?.code == "200") {
                activity?.showToast("收藏成功")
                // The flag is flipped here as well, so following and unfollowing stay in step only
                // while each call starts from the opposite state.
                if (activity is GoodsInfoActivity) {
                    activity.followed = !activity.followed
                    activity.updateFollowIcon()
                }
            } else {
                activity?.showToast(response?.msg)
            }
        }
    }

    /**
     * Wraps the new password in an UpdatePasswordRequest and shows a progress dialog.
     * UpdatePasswordCallback dismisses it on every path.
     */
    fun updatePassword(activity: BaseActivity?, password: String?) {
        val dialog: ProgressDialog? = activity?.indeterminateProgressDialog(R.string.verifying_)

        activity?.subscriptions?.add(
                getRetrofit(activity).create(ApiService::class.java)
                        .updatePassword(Gson().toJson(UpdatePasswordRequest(password)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UpdatePasswordCallback(dialog, activity))
        )
    }

    /**
     * Handles the password update result. The success toast asks the user to log in again, and the
     * stack is trimmed to the main and user-info screens.
     */
    private class UpdatePasswordCallback(private val dialog: ProgressDialog?, private val activity: BaseActivity?) : Subscriber<BaseResponse>() {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            LogUtils.logInfo("updatePassword:${e?.message}")
            dialog?.dismiss()
        }

        override fun onNext(result: BaseResponse?) {
            handleResponse(result)
        }

        /**
         * The dialog is dismissed before the branch, so it closes for both success and server-side
         * failure.
         */
        private fun handleResponse(response: BaseResponse?) {
            dialog?.dismiss()
            if (response?.code == "200") {
                activity?.showToastResource(R.string.setup_password_successfully_please_login_again)
                // Finishes every tracked activity except MainActivity and UserInfoActivity. The
                // stored account and auto-login preferences are not touched here.
                ActivityStack.finishAllExcept(MainActivity::class.java, UserInfoActivity::class.java)
            } else {
                activity?.showToast(response?.msg)
            }
        }
    }
}
