/*
 * Verifies a phone number by SMS. initData reads the number from the "key_phone_number" extra and
 * requests a code right away, and the code link requests it again. Each edit of the code field
 * stores the trimmed text and updates the submit button. Tapping that button validates the code
 * and sends it with the number in a VerifySMSCodeRequest.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.activitykit.setup.ActivitySetup
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.VerifySMSCodeRequest
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import kotlinx.android.synthetic.main.activity_verify_phone.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class VerifyPhoneActivity : BaseActivity(), TextWatcher {


    private var phoneNumber: String? = null
    private var verifyCode: String? = null

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        setTitleResource(R.string.verify_phone)
        // phoneNumber starts null, so the number appears only if initData has already run.
        tv_phone.text = phoneNumber

    }

    override fun setLayout() {
        setContentView(R.layout.activity_verify_phone)
        ActivitySetup.setUp(this)
    }

    override fun initData() {
        phoneNumber = intent.extras?.getString("key_phone_number")
        sendCode()
    }

    override fun initListeners() {
        tv_get_code.onClick {
            sendCode()
        }

        tv_setup_new_password.onClick {
            submitCode()
        }

        et_code.addTextChangedListener(this)
    }

    private fun sendCode() {
        // No SMS is requested unless InputValidator accepts the number, which includes the case
        // where the extra was missing.
        if (InputValidator.validatePhone(this, phoneNumber)) {
            ApiClient.sendBindSmsCode(this, phoneNumber, tv_get_code)
        }
    }

    private fun submitCode() {
        if (InputValidator.validateVerifyCode(this, verifyCode)) {
            ApiClient.verifySmsCode(this, VerifySMSCodeRequest(phoneNumber, verifyCode))
        }
    }

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Because of trimming, a code made only of spaces counts as empty and the button stays
        // disabled.
        verifyCode = et_code.text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(this, tv_setup_new_password, !TextUtils.isEmpty(verifyCode))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
