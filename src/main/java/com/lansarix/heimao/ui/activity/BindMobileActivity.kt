/*
 * Lets a user who signed in through a third-party account attach a phone number by SMS code.
 * `initData` pulls the union login request and login info from the intent extras. The activity
 * watches both input fields, copying their trimmed text into `phone` and `smsCode` on every change
 * and enabling the verify button only when both are non-empty. Verifying sends those cached
 * values, the union details and device data to `ApiClient.bindMobile`. A "200" reply stores the
 * session globally, enables auto-login and closes this screen along with any open `LoginActivity`.
 */
package com.lansarix.heimao.ui.activity

import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.BindMobileRequest
import com.lansarix.heimao.bean.request.UnionLoginRequest
import com.lansarix.heimao.bean.response.LoginResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.tools.SystemUtils
import com.statusbar.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_bind_mobile.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class BindMobileActivity : BaseActivity(), TextWatcher {

    //region Fields

    private var smsCode: String? = null
    private var phone: String? = null
    private var unionLoginRequest: UnionLoginRequest? = null
    private var loginInfo: LoginResponse.LoginInfo? = null

    //endregion

    //region Override

    override fun setLayout() {
        setContentView(R.layout.activity_bind_mobile)
        StatusBarUtil.setTranslucent(this)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("绑定手机")

        val spannableString = SpannableStringBuilder(tv_hint.text)
        // Colours characters 0 to 4 of the layout's hint text; `setSpan` throws if that text is
        // shorter than five characters.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#F48F42")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_hint.text = spannableString
    }

    override fun initListeners() {
        // `tv_verify` is enabled or disabled by `onTextChanged`, not here.
        tv_get_code.onClick { sendVerifyCode() }
        tv_verify.onClick { bindMobile() }

        et_phone.addTextChangedListener(this)
        et_code.addTextChangedListener(this)
    }

    override fun initData() {
        val extras = intent?.extras
        unionLoginRequest = extras?.getParcelable("key_union_login_object")
        loginInfo = extras?.getParcelable("key_bind_mobile_object")
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Both fields share this watcher, so whichever one changed, both values are re-read;
     * `bindMobile` sends these cached fields, which stay null until the first edit.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        phone = et_phone.text.toString().trim()
        smsCode = et_code.text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(activity, tv_verify,
                !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode))
    }

    //endregion

    //region Private Methods

    private fun sendVerifyCode() {
        // Reads the field directly instead of the cached `phone`, so a code can be requested even
        // before `onTextChanged` has run.
        val phone = et_phone.text.toString().trim()
        if (InputValidator.validatePhone(activity, phone)) {
            // `tv_get_code` is handed over with the request, leaving the button's state during
            // sending to `ApiClient`.
            ApiClient.sendUpdatePhoneSmsCode(activity, phone, tv_get_code)
        }
    }

    private fun bindMobile() {
        val bindMobileRequest = BindMobileRequest(
                phone = phone,
                code = smsCode,
                unionId = unionLoginRequest?.unionId,
                headUrl = unionLoginRequest?.headUrl,
                userName = unionLoginRequest?.userName,
                appVersion = SystemUtils.getVersionCode(activity.packageManager, SystemUtils.getProcessName(activity)).toString(),
                systemVersion = SystemUtils.getSystemVersion(),
                deviceToken = App.DEVICE_TOKEN)

        ApiClient.bindMobile(activity, bindMobileRequest, object : Subscriber<LoginResponse>() {
            override fun onNext(loginResponse: LoginResponse?) {
                // The status is compared as the string "200"; a null response also falls to the
                // else branch, which then toasts a null message.
                if (loginResponse != null && "200" == loginResponse.code) {
                    // 手机号也作为登录账号保存
                    loginInfo?.userCode = phone
                    App.USER_INFO = loginResponse.info
                    App.UNION_ID = unionLoginRequest?.unionId
                    // With auto-login on and the union request saved, a later launch can sign in
                    // through the third-party account again.
                    PreferenceStore.setAutoLogin(true)
                    // 保存第三方登录信息
                    PreferenceStore.saveUnionLogin(unionLoginRequest)
                    showToast("验证成功")
                    // Finishing the login activities as well means Back does not return to a login
                    // screen after a successful bind.
                    finish()
                    ActivityStack.finishActivitiesOf(LoginActivity::class.java)
                } else {
                    showToast(loginResponse?.msg)
                }
            }

            // Transport or parsing failures arrive here rather than in `onNext`, so the server's
            // own message is not available.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("bindMobile:" + e?.message)
                showToast("验证失败")
            }

            override fun onCompleted() {

            }
        })
    }

    //endregion
}
