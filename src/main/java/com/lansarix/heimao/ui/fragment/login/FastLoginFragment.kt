/*
 * Implements a login screen that uses a phone number and an SMS verification code. The fragment is
 * the TextWatcher for both input fields, so every edit updates the cached phone and code values
 * and refreshes the login button's state. Tapping login checks the cached values and hands them to
 * ApiClient.login. Tapping get-code checks the live phone text and requests an SMS through
 * ApiClient.
 */
package com.lansarix.heimao.ui.fragment.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.lansarix.heimao.R
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import com.lansarix.heimao.ui.activity.ForgetPasswordActivity
import com.lansarix.heimao.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_fast_login.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class FastLoginFragment : BaseFragment(), TextWatcher {


    /**
     * Trimmed phone text, refreshed on each edit in either field; it stays null until the first
     * edit, and login() reads this value rather than the view.
     */
    private var phone: String? = null

    private var code: String? = null

    override fun initView(view: View) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_fast_login

    override fun initData() {
    }

    override fun initListener() {
        tv_login.apply {
            onClick {
                login()
            }
        }
        tv_get_code.apply {
            onClick {
                sendVerificationCode()
            }
        }
        tv_forget_password.apply {
            onClick {
                startActivity<ForgetPasswordActivity>()
            }
        }

        et_fast_login_phone.apply {
            addTextChangedListener(this@FastLoginFragment)
        }

        et_fast_login_code.apply {
            addTextChangedListener(this@FastLoginFragment)

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Both fields report here, so both values are reread whichever one changed; for example, a
     * filled phone with a blank code passes false.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        phone = et_fast_login_phone.text.toString().trim()
        code = et_fast_login_code.text.toString().trim()
        PasswordVisibilityHelper.updateLoginButton(
                baseActivity, tv_login,
                !TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(code)
        )
    }

    override fun afterTextChanged(s: Editable?) {
    }


    /**
     * Reads the field directly instead of the cached phone, so it works even before any
     * text-change event has fired.
     */
    private fun sendVerificationCode() {
        val number = et_fast_login_phone.text.toString().trim()
        if (InputValidator.validatePhone(baseActivity, number)) {
            ApiClient.sendUpdatePhoneSmsCode(baseActivity,number,tv_get_code)
        }
    }

    /**
     * The code is checked only after the phone passes, and the password argument is null because
     * this path logs in with the code.
     */
    private fun login() {
        if (InputValidator.validatePhone(baseActivity, phone)) {
            if (InputValidator.validateVerifyCode(baseActivity, code)) {
                ApiClient.login(baseActivity, phone, null, code)
            }
        }
    }

}
