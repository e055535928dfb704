package com.lansarix.heimao.tools

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Clean-up after a screen with text input is left through back: the title-bar back button
 * finishes the screen while the soft keyboard may still be open, so it is hidden here.
 */
object BackPressHelper {

    fun handleBackPress(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
