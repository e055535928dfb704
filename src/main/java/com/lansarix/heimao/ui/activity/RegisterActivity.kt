/*
 * Runs the sign-up screen. It collects a phone number, a password typed twice and an SMS code,
 * checks them, and sends a register request. The clicks wired in initListeners lead to the code
 * request, the submit, the password-visibility toggle and clearing the phone field. The text
 * watcher keeps the phone clear icon in step with the phone field. A submit shows a progress
 * dialog that both response callbacks dismiss, and only a "200" reply closes the screen.
 */
package com.lansarix.heimao.ui.activity

import android.text.TextUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.b.a.a
import com.lansarix.heimao.R
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.bean.request.RegisterRequest
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.progressDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class RegisterActivity : BaseActivity(), TextWatcher {

    /**
     * Holds the trimmed text of both fields, which onTextChanged refreshes on every edit.
     * requestVerifyCode and submitRegister read the fields again themselves rather than using
     * these.
     */
    private var phone: String? = null
    private var password: String? = null
    /**
     * Starts false, so the first tap on the eye icon asks the helper to show the passwords.
     */
    private var passwordVisible = false

    override fun setLayout() {
        setContentView(R.layout.activity_register)
        a.a(this)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.register)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun initListeners() {
        tv_read_agree.onClick {
            startActivity<ServiceProtocolH5Activity>()
        }

        iv_password_status.onClick {
            togglePasswordVisibility()
        }

        tv_get_code.onClick {
            requestVerifyCode()
        }

        tv_register.onClick {
            submitRegister()
        }

        iv_phone_clear.onClick {
            et_phone.setText("")
        }

        // Both fields share this activity as their watcher, so any edit in either one re-runs
        // onTextChanged.
        et_phone.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
    }

    override fun initData() {

    }

    /**
     * Reads both fields again whichever one changed. INVISIBLE keeps the clear icon's space in the
     * layout, so the field does not shift as it appears and hides.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        phone = et_phone.text.toString().trim()
        password = et_password.text.toString().trim()
        // The text is trimmed before the check, so a phone field holding only spaces counts as
        // empty and the icon stays hidden.
        iv_phone_clear.visibility = if (TextUtils.isEmpty(phone)) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 请求注册验证码
     */
    private fun requestVerifyCode() {
        val phone = et_phone.text.toString().trim()
        // A false result stops here, so no SMS request goes out for a phone number that fails the
        // check.
        if (!InputValidator.validatePhone(this, phone)) {
            return
        }
        // The code button itself is handed to the call along with the phone number.
        ApiClient.sendRegisterSmsCode(this, phone, tv_get_code)
    }

    /**
     * 提交注册请求
     */
    private fun submitRegister() {
        val phone = et_phone.text.toString().trim()
        val password = et_password.text.toString().trim()
        val passwordAgain = et_password_again.text.toString().trim()
        val verifyCode = et_code.text.toString().trim()
        // The && chain checks the phone, then the password, then the code, and stops at the first
        // one that fails.
        if (!(InputValidator.validatePhone(this, phone)
                        && InputValidator.validatePassword(this, password)
                        && InputValidator.validateVerifyCode(this, verifyCode))) {
            return
        }
        // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
        if (password != passwordAgain) {
            showToastResource(R.string.password_no_equal)
            return
        }

        // 注册
        val dialog = progressDialog(R.string.verifying_)
        ApiClient.register(this, RegisterRequest(phone, password, verifyCode),
                object : Subscriber<BaseResponse>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        LogUtils.logInfo("register:" + e?.message)
                        dialog.dismiss()
                        toast("注册失败")
                    }

                    override fun onNext(response: BaseResponse) {
                        // Only the code string "200" counts as success. It closes this screen and
                        // returns to the one below it. Any other code keeps the screen open and
                        // toasts the server's message.
                        if (response.code == "200") {
                            toast(R.string.register_successfully)
                            finish()
                        } else {
                            toast(response.msg!!)
                        }
                        dialog.dismiss()
                    }
                })
    }

    /**
     * 切换密码显示与隐藏
     */
    private fun togglePasswordVisibility() {
        // The flag is flipped before the call, so the helper gets the new state for the icon and
        // both password fields.
        passwordVisible = !passwordVisible
        PasswordVisibilityHelper.togglePasswordVisibility(iv_password_status, passwordVisible,
                et_password, et_password_again)
    }
}
