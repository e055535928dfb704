/*
 * Shows strings[index] in the view, or "00" when the array is null, empty, or that entry is empty.
 */
package com.lansarix.heimao.ui.activity

import android.text.TextUtils
import android.widget.TextView

internal object TextOrDefault {
    fun setTextOrDefault(textView: TextView, strings: Array<String>?, index: Int) {
        textView.text = if (strings == null || strings.size == 0 || TextUtils.isEmpty(strings[index])) "00" else strings[index]
    }
}
