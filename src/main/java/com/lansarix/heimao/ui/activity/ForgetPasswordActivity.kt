/*
 * Starts a password reset from a phone number. Each text change stores the trimmed number and
 * enables the get-code button only when it is non-empty. A tap on the button validates the number
 * and checks it with the server without a login. On code "200" it opens VerifyPhoneActivity with
 * the number; otherwise it shows the server's message.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import com.statusbar.util.StatusBarUtil
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber

/**
 *　Description: 忘记密码
 */
class ForgetPasswordActivity : BaseActivity(),
    TextWatcher {

    /**
     * Null until the first edit, then refreshed on every text change.
     */
    private var phone: String? = null
    override fun setLayout() {
        setContentView(R.layout.activity_forget_password)
        StatusBarUtil.transparencyBar(this)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.forget_password)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_get_code)
            .onClick {
                checkPhoneNumber()
            }
        findViewById<EditText>(R.id.et_phone_number).addTextChangedListener(this)
    }

    override fun initData() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming means that input made only of spaces counts as empty and keeps the button
        // disabled.
        phone = findViewById<EditText>(R.id.et_phone_number).text.toString().trim()
        val isValid = !TextUtils.isEmpty(phone)
        PasswordVisibilityHelper.updateLoginButton(this, findViewById<TextView>(R.id.tv_get_code), isValid)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private fun checkPhoneNumber() {
        // Stops before any network call when validation fails.
        if (!InputValidator.validatePhone(this, phone)) {
            return
        }

        ApiClient.checkPhoneNumberByNoLogin(this, phone, object : Subscriber<BaseResponse>() {
            override fun onCompleted() {
            }

            override fun onNext(baseRsp: BaseResponse?) {
                if (baseRsp != null && baseRsp.code == "200") {
                    // The number is handed to the verification screen under "key_phone_number".
                    startActivity<VerifyPhoneActivity>("key_phone_number" to phone!!)
                } else {
                    showToast(baseRsp?.msg)
                }
            }

            // A failed request is only logged, and the user gets no message.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("checkPhoneNummber:" + e?.message)
            }
        })
    }
}
