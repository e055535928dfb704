/*
 * Collects a new password twice and submits it only if both entries match. One TextWatcher serves
 * both fields, and each edit re-reads both trimmed values. The submit button is enabled only while
 * both values are non-empty. On submit, equal values go to ApiClient.updatePassword and unequal
 * ones show a toast. The eye icon shows or hides both fields together.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import org.jetbrains.anko.sdk25.coroutines.onClick

class InputNewPasswordActivity : BaseActivity(), TextWatcher {

    private var passwordVisible = false
    private var password: String? = null
    private var confirmPassword: String? = null

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        // One passwordVisible flag drives both fields, so they never differ in visibility.
        PasswordVisibilityHelper.togglePasswordVisibility(
                findViewById(R.id.iv_password_status),
                passwordVisible,
                findViewById(R.id.et_password),
                findViewById(R.id.et_password_again)
        )
    }

    private fun submitNewPassword() {
        // The when subject is compared to confirmPassword with equals. For example, "abc1" against
        // "abc2" falls to the toast. Because both values are trimmed, "abc " and "abc" count as
        // equal.
        when (password) {
            confirmPassword -> ApiClient.updatePassword(this, password)
            else -> showToastResource(R.string.password_no_equal)
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_input_new_password)
        com.b.a.a.a(this)
    }

    override fun initData() {
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.alter_password)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_setup_new_password)
                .onClick {
                    this@InputNewPasswordActivity.submitNewPassword()
                }
        findViewById<ImageView>(R.id.iv_password_status)
                .onClick {
                    this@InputNewPasswordActivity.togglePasswordVisibility()
                }
        // Both fields share this watcher, so editing either one refreshes both stored values.
        findViewById<EditText>(R.id.et_password)
                .addTextChangedListener(this)
        findViewById<EditText>(R.id.et_password_again)
                .addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        confirmPassword = findViewById<EditText>(R.id.et_password_again).text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(
                this,
                findViewById(R.id.tv_setup_new_password),
                !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
