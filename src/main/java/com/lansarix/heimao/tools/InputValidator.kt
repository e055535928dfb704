/*
 * Checks phone, password and verification code input, toasting a string resource on the activity
 * for the first rule broken and returning false, or true when all hold. Each check tests emptiness
 * first, so null and an empty string get the empty message; then length: phone exactly 11
 * characters, password 6 to 16, code exactly 6. Only lengths are checked, never which characters
 * are used.
 */
package com.lansarix.heimao.tools

import android.text.TextUtils
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity

object InputValidator {

    fun validatePhone(activity: BaseActivity, phone: String?): Boolean {
        when {

            TextUtils.isEmpty(phone) -> {
                activity.showToastResource(R.string.phone_no_empty)
                return false
            }
            phone?.length != 11 -> {
                activity.showToastResource(R.string.phone_no_legal)
                return false
            }
        }
        return true
    }

    fun validatePassword(activity: BaseActivity, password: String?): Boolean {
        when {

            TextUtils.isEmpty(password) -> {
                activity.showToastResource(R.string.password_no_empty)
                return false
            }
            // A null password would give null here and fail the range, but the empty check above
            // already catches it.
            password?.length !in 6..16 -> {
                activity.showToastResource(R.string.password_no_legal)
                return false
            }
        }
        return true
    }

    fun validateVerifyCode(activity: BaseActivity, verifyCode: String?): Boolean {
        when {

            TextUtils.isEmpty(verifyCode) -> {
                activity.showToastResource(R.string.verify_code_no_empty)
                return false
            }
            verifyCode?.length != 6 -> {
                activity.showToastResource(R.string.verify_no_legal)
                return false
            }
        }
        return true
    }




}
