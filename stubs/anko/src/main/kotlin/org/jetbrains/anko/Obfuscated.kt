// Stand-in for Anko commons top-level functions as they appear obfuscated to `a` (toast, indeterminateProgressDialog).
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast

fun Context.a(message: CharSequence): Toast = toast(message)

fun Context.a(message: Int): Toast = toast(message)

fun Context.a(message: Int?, title: Int?, init: (ProgressDialog.() -> Unit)?): ProgressDialog =
    indeterminateProgressDialog(message, title, init)
