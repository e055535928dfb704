/*
 * Counts down on an SMS code button. Each tick disables the TextView and shows the whole seconds
 * left, and finishing re-enables it with the retry text. It defaults to 60 s, ticking every
 * second, and the caller must call start().
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.lansarix.heimao.R

/**
 * @param millisInFuture  倒计时的总时间(ms)
 * @param countDownInterval 在倒计时过程中回调onTick(long millisUntilFinished)时的间隔(ms)
 * @param context           上下文
 * @param textView          显示秒计时的TextView
 */
class SmsCountDownTimer(private val context: Context?,
                        private val textView: TextView?,
                        millisInFuture: Long? = 60000,
                        countDownInterval: Long? = 1000) : CountDownTimer(millisInFuture!!, countDownInterval!!) {

    /**
     * 点击获取验证码的那个button是否可点击
     *
     * @param isEnabled 是否可点击
     */
    private fun setButtonEnabled(isEnabled: Boolean) {
        textView?.isClickable = isEnabled
        textView?.isEnabled = isEnabled
    }

    override fun onFinish() {

        //可点击，按钮文案变为：重新获取
        setButtonEnabled(true)
        textView?.text = context?.getString(R.string.again_get)
    }

    /**
     * Integer division floors, so 59,500 ms left shows "59s". The disable is repeated on every
     * tick.
     */
    override fun onTick(millisUntilFinished: Long) {

        //按钮设置为不可用状态
        setButtonEnabled(false)
        //计算得到还剩余的时间(秒)
        val second = millisUntilFinished / 1000
        //更新按钮文案
        val text = second.toString() + "s"
        textView?.text = text
    }
}
