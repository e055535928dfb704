/*
 * Lets a user set a new password after a forgotten-password flow, for the phone number passed in
 * the intent. Both password fields share one TextWatcher: each text change rereads and trims both
 * and enables the confirm button only when neither is empty. On confirm, the two values must match
 * before a ForgetPasswordUpdateRequest is sent through ApiClient.forgetPasswordUpdate.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.ForgetPasswordUpdateRequest
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import com.ui.window.WindowStyler
import kotlinx.android.synthetic.main.activity_alter_forget_password.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class AlterForgetPasswordActivity : BaseActivity(), TextWatcher {

    private var phoneNumber: String? = null

    private var passwordVisible = false

    /**
     * Trimmed copies kept by onTextChanged; submitNewPassword reads these rather than the fields.
     */
    private var password: String? = null

    private var confirmPassword: String? = null

    override fun setLayout() {
        setContentView(R.layout.activity_alter_forget_password)
        WindowStyler.setup(this)
    }

    override fun afterTextChanged(editable: Editable?) {}

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.alter_password)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun initListeners() {
        iv_password_status.onClick { togglePasswordVisibility() }
        tv_confirm_commit.onClick { submitNewPassword() }
        et_password.addTextChangedListener(this)
        et_password_again.addTextChangedListener(this)
    }

    /**
     * 切换密码可见性
     */
    private fun togglePasswordVisibility() {
        // One flag drives both fields, so they are shown or hidden together.
        passwordVisible = !passwordVisible
        PasswordVisibilityHelper.togglePasswordVisibility(
            iv_password_status,
            passwordVisible,
            et_password,
            et_password_again
        )
    }

    override fun initData() {
        phoneNumber = intent.extras?.getString("key_phone_number")
    }

    /**
     * Runs for either field, so both values are refreshed whenever one of them changes.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        password = et_password.text.toString().trim()
        confirmPassword = et_password_again.text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(
            this,
            tv_confirm_commit,
            !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)
        )
    }

    /**
     * 提交新密码
     */
    private fun submitNewPassword() {
        // Compares the trimmed values, so "abc " and "abc" count as equal.
        if (password != confirmPassword) {
            showToastResource(R.string.password_no_equal)
            return
        }
        val forgetPasswordUpdateRequest = ForgetPasswordUpdateRequest(phoneNumber, password)
        ApiClient.forgetPasswordUpdate(this, forgetPasswordUpdateRequest)
    }
}
