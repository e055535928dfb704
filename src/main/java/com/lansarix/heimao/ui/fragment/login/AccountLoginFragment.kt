/*
 * Handles phone-and-password login, along with shortcuts to WeChat login and password recovery. A
 * single TextWatcher, this fragment, listens to both input fields. Each change copies the trimmed
 * texts into phone and password, shows or hides the clear icon, and enables the login button only
 * when both values are non-empty. A login tap sends the values through InputValidator first, and
 * ApiClient.login runs only if both checks pass. initData fills in the phone field from
 * PreferenceStore and moves the cursor to the end.
 */
package com.lansarix.heimao.ui.fragment.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lansarix.heimao.R
import com.lansarix.heimao.api.unionlogin.WeChatLoginHelper
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.PasswordVisibilityHelper
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.ui.activity.ForgetPasswordActivity
import com.lansarix.heimao.ui.fragment.BaseFragment

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class AccountLoginFragment : BaseFragment(), TextWatcher {

    /**
     * The field starts as false and flips on each tap of the eye icon.
     */
    private var passwordVisible = false

    /**
     * phone and password are assigned only in onTextChanged, so they stay null until a watched
     * field changes after initListener has registered the watcher.
     */
    private var phone: String? = null

    private var password: String? = null

    private fun login() {
        // Because && short-circuits, validatePassword runs only after validatePhone returns true.
        if (InputValidator.validatePhone(baseActivity, phone) && InputValidator.validatePassword(baseActivity, password)) {
            ApiClient.login(baseActivity, phone, password)
        }
    }


    private fun togglePasswordVisibility() {
        // The flag flips first so that the helper receives the new state.
        passwordVisible = !passwordVisible

        PasswordVisibilityHelper.togglePasswordVisibility(requireView().findViewById(R.id.iv_password_status),
                passwordVisible,
                requireView().findViewById(R.id.et_account_login_password))
    }

    override fun initView(view: View) {

    }

    /**
     * 这个方法是在输入文本之前调用的，
     *  s 是原始文本
     *  start 是即将插入或替换的文字的开始位置，
     * count 是将要被代替的字符数，
     * after 是新字符的数量
     * */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 这个方法是输入文本的时候调用的，
     * s 是修改后的文本，
     * start 是发生变化的那部分文本的开始位置，
     * before 是被替换的旧文本的数量，
     * count 是新添加的文本的数量
     * */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Both fields are read again on every change to either one, because this watcher is shared
        // and the callback does not say which field fired. Trimming turns "  138 " into "138" and
        // makes input of only spaces count as empty.
        phone = requireView().findViewById<EditText>(R.id.et_account_login_phone).text.toString().trim()
        password = requireView().findViewById<EditText>(R.id.et_account_login_password).text.toString().trim()

        // INVISIBLE hides the icon but keeps its layout space, so the field does not shift as text
        // appears or disappears.
        requireView().findViewById<ImageView>(R.id.iv_account_clear).setVisibility(if (TextUtils.isEmpty(phone)) View.INVISIBLE else View.VISIBLE)

        // For example, phone "138" with an empty password passes false, and the button stays
        // disabled until a password is typed.
        PasswordVisibilityHelper.updateLoginButton(baseActivity,
                requireView().findViewById(R.id.tv_login),
                !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password))
    }

    /**
     * 这个方法是在输入文本之后调用的，
     *  s 是修改后的文本
     * */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun getLayoutId(): Int = R.layout.fragment_account_login

    override fun initData() {

        requireView().findViewById<EditText>(R.id.et_account_login_phone).setText(PreferenceStore.getString("shared_key_account"))

        // This puts the cursor after the pre-filled number; an 11-digit number gives selection
        // index 11.
        requireView().findViewById<EditText>(R.id.et_account_login_phone).setSelection(requireView().findViewById<EditText>(R.id.et_account_login_phone).length())
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_wechat_login).onClick {
            WeChatLoginHelper.loginWithWeChat(baseActivity)
        }

        requireView().findViewById<ImageView>(R.id.iv_password_status).onClick {
            togglePasswordVisibility()
        }

        requireView().findViewById<TextView>(R.id.tv_forget_password).onClick {
            startActivity<ForgetPasswordActivity>()
        }

        requireView().findViewById<TextView>(R.id.tv_login).onClick {
            login()
        }

        requireView().findViewById<ImageView>(R.id.iv_account_clear).onClick {
            // Clearing the text fires the watcher, which hides this icon and disables the login
            // button.
            requireView().findViewById<EditText>(R.id.et_account_login_phone).setText("")
        }

        // The same watcher is added to both fields, which is why onTextChanged reads both of them.
        requireView().findViewById<EditText>(R.id.et_account_login_password).addTextChangedListener(this)

        requireView().findViewById<EditText>(R.id.et_account_login_phone).addTextChangedListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
