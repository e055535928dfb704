/*
 * Two view helpers for password forms. togglePasswordVisibility swaps the eye icon and the
 * transformation method of every given field, then moves the cursor in the last field.
 * updateLoginButton sets enabled state, text color and background together so a disabled button
 * always looks gray.
 */
package com.lansarix.heimao.tools

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity

object PasswordVisibilityHelper {

    fun togglePasswordVisibility(passwordStatus: ImageView, display: Boolean, vararg editTexts: EditText) {
        when (display) {
            true -> {
                passwordStatus.setImageResource(R.mipmap.icon_password_dispaly)
                for (en in editTexts) en.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            false -> {
                passwordStatus.setImageResource(R.mipmap.icon_password_hide)
                for (en in editTexts) en.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        // At least one EditText must be passed; an empty vararg makes this index -1 and throws.
        val passwordEt = editTexts[editTexts.size - 1]
        val passwordEditable = passwordEt.text
        // The cursor goes to the trimmed length, so with leading or trailing spaces it stops short
        // of the end, and an all-blank field keeps its cursor where it was.
        val indexEndPosition = passwordEditable.toString().trim()
        if (!TextUtils.isEmpty(indexEndPosition))
            passwordEt.setSelection(indexEndPosition.length)
    }

    fun updateLoginButton(activity: BaseActivity, textView: TextView, enabled: Boolean) {
        textView.isEnabled = enabled
        textView.setTextColor(activity.getCompatColor(if (enabled) R.color.text_black else R.color.text_btn_gray))
        textView.setBackgroundResource(if (enabled) R.drawable.shape_login_normal_btn
        else R.drawable.shape_login_default_btn)

    }
}
