/*
 * Builds styled text in which a tip label sits on a rounded coloured background, followed by a
 * space and the result text. Each part is sized separately after converting sp to pixels.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.view.RoundBackgroundSpan

object TipTextHelper {

    fun spToPx(context: Context, spValue: Float): Float {
        // scaledDensity includes the user's font scale, so 14 sp at 3.0 gives 42 px.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return spValue * fontScale
    }

    /**
     * 设置单个或多个文字带背景色
     */
    fun setHighlightText(context: Context, textView: TextView, tip: String, result: String,
                         tipTextSize: Float, receiveTextSize: Int, receiveTextColor: Int) {

        val text = tip + " " + result
        val span = SpannableStringBuilder(text)
        val roundBackgroundSpan = RoundBackgroundSpan(context.resources.getColor(R.color.red_bg), context.resources.getColor(R.color.white), receiveTextColor, spToPx(context, receiveTextSize.toFloat()).toInt())
        span.setSpan(roundBackgroundSpan, 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The tip size covers [0, tip.length), and the result size covers the rest, including the
        // separating space. For example, tip "ab" and result "10" give "ab 10", sized 0 to 2 and 2
        // to 5.
        span.setSpan(AbsoluteSizeSpan(spToPx(context, tipTextSize).toInt()), 0, tip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(spToPx(context, receiveTextSize.toFloat()).toInt()), tip.length, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(span)
        textView.text = stringBuilder
    }

}
