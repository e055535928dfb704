/*
 * Lets the user enter a phone number and verify it. Each text change stores the trimmed input and
 * enables the verify button only when that input is non-empty. Tapping verify checks the number
 * locally, then sends it to the server. A response code of "200" opens AlterPhoneNumberActivity,
 * and any other code shows the server message.
 */
package com.lansarix.heimao.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.CheckPhoneNummberRequest
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import kotlinx.android.synthetic.main.activity_phone_number.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class PhoneNumberActivity : BaseActivity(), TextWatcher {

    private var phoneNumber: String? = null

    private fun checkPhoneNumber() {
        // The server check runs only when InputValidator accepts the number; otherwise nothing is
        // sent.
        if (InputValidator.validatePhone(this, phoneNumber)) {
            ApiClient
                    .checkPhoneNumber(
                            this,
                            CheckPhoneNummberRequest(phoneNumber),
                            object : Subscriber<BaseResponse>() {

                                override fun onCompleted() {}

                                // A network error shows a toast, so the tap gets an answer.
                                override fun onError(e: Throwable?) {
                                    showToast("验证失败")
                                }

                                override fun onNext(response: BaseResponse?) {
                                    // A null response fails this test too and falls through to the
                                    // toast with a null message.
                                    if (response?.code == "200") {
                                        startActivity<AlterPhoneNumberActivity>()
                                    } else {
                                        showToast(response?.msg)
                                    }
                                }
                            }
                    )
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_phone_number)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.phone_number)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun initListeners() {
        tv_verify.onClick { checkPhoneNumber() }
        et_phone_number.addTextChangedListener(this)
    }

    override fun initData() {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming keeps surrounding spaces out of the request and out of the emptiness test, so "
        // " becomes empty and disables the button.
        phoneNumber = s?.toString()?.trim()
        PasswordVisibilityHelper.updateLoginButton(
                this,
                tv_verify,
                !TextUtils.isEmpty(phoneNumber)
        )
    }
}
