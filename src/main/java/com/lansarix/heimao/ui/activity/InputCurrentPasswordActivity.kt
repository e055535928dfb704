/*
 * Asks for the current password as the first step of changing it. Every edit trims the field into
 * password and enables the verify button only while the trimmed text is non-empty. Tapping verify
 * sends a CheckPasswordRequest through ApiClient.checkPassword, and whatever follows is handled
 * there. The eye icon flips passwordVisible and hands the new state to PasswordVisibilityHelper
 * together with the field.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.CheckPasswordRequest
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import org.jetbrains.anko.sdk25.coroutines.onClick

class InputCurrentPasswordActivity : BaseActivity(), TextWatcher {

    private var passwordVisible = false
    /**
     * Stays null until the first edit, and holds the trimmed text after that.
     */
    private var password: String? = null

    private fun checkCurrentPassword() {
        ApiClient.checkPassword(this, CheckPasswordRequest(password))
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        PasswordVisibilityHelper.togglePasswordVisibility(
                findViewById(R.id.iv_password_status),
                passwordVisible,
                findViewById(R.id.et_password)
        )
    }

    override fun setLayout() {
        setContentView(R.layout.activity_input_current_password)
        com.b.a.a.a(this)
    }

    override fun initData() {
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.alter_password)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_verify)
                .onClick {
                    this@InputCurrentPasswordActivity.checkCurrentPassword()
                }
        findViewById<ImageView>(R.id.iv_password_status)
                .onClick {
                    this@InputCurrentPasswordActivity.togglePasswordVisibility()
                }
        findViewById<EditText>(R.id.et_password)
                .addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field instead of s and trims it, so input of only spaces, such as "  ",
        // becomes "" and keeps the button disabled.
        password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(
                this,
                findViewById(R.id.tv_verify),
                !TextUtils.isEmpty(password)
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
