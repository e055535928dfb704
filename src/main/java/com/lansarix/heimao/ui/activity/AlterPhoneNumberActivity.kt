/*
 * Screen for changing the account's phone number by entering a new number and an SMS verification
 * code. BaseActivity.onCreate calls setLayout, initData, setupTitleBar and initListeners in that
 * order. initListeners registers this activity as the text watcher on both fields, and
 * onTextChanged caches both trimmed values and switches the bind button on or off. Clicking
 * get-code validates the number before requesting an SMS code. Clicking bind sends the cached pair
 * as an UpdatePhoneNumberRequest.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.UpdatePhoneNumberRequest
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * <pre>
 *     功能描述 ：修改手机号页面
 * </pre>
 */
class AlterPhoneNumberActivity : BaseActivity(), TextWatcher {

    /**
     * 手机号
     */
    private var phoneNumber = ""
    /**
     * 验证码
     */
    private var verifyCode = ""

    /**
     * 请求验证码
     */
    private fun sendVerificationCode() {
        //校验手机号是否符合规则
        if (!InputValidator.validatePhone(this, phoneNumber))
            // An invalid number ends the click here, and no SMS request is made.
            return

        val tvGetCode = findViewById(R.id.tv_get_code) as TextView
        ApiClient.sendForgetPasswordSmsCode(this, phoneNumber, tvGetCode)
    }

    private fun submitPhoneChange() {
        // Sends whatever onTextChanged last cached, both already trimmed; nothing here checks them
        // again.
        val request = UpdatePhoneNumberRequest(phoneNumber, verifyCode)
        ApiClient.updatePhoneNumber(this, request)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_alter_phone_number)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.alter_phone_number)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun initListeners() {
        val etPhoneNumber = findViewById(R.id.et_phone_number) as EditText
        // Both fields share this one watcher, so onTextChanged cannot tell which field changed and
        // re-reads both.
        etPhoneNumber.addTextChangedListener(this)

        val etVerifyCode = findViewById(R.id.et_code) as EditText
        etVerifyCode.addTextChangedListener(this)

        val tvGetCode = findViewById(R.id.tv_get_code) as TextView
        tvGetCode.onClick { sendVerificationCode() }

        val tvAlterPhone = findViewById(R.id.tv_bind) as TextView
        tvAlterPhone.onClick { submitPhoneChange() }
    }

    override fun initData() {
    }

    /**
     * Runs on each edit in either field, so phoneNumber and verifyCode always hold the latest
     * trimmed text of both fields.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val etPhoneNumber = findViewById(R.id.et_phone_number) as EditText
        phoneNumber = etPhoneNumber.text.toString().trim()

        val etVerifyCode = findViewById(R.id.et_code) as EditText
        verifyCode = etVerifyCode.text.toString().trim()

        val tvAlterPhone = findViewById(R.id.tv_bind) as TextView
        //如果手机号和验证码都不为空，则可以提交
        val canLogin = !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifyCode)
        // For example, phone "13800000000" with an empty code gives false; typing "1234" into the
        // code field makes it true. Spaces alone count as empty because of trim().
        PasswordVisibilityHelper.updateLoginButton(this, tvAlterPhone, canLogin)
    }
}
