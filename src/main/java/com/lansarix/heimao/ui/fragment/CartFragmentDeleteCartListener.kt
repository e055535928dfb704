/*
 * Singleton function object for any (DialogInterface) -> Unit callback slot; it leaves the dialog
 * untouched.
 */
package com.lansarix.heimao.ui.fragment

import android.content.DialogInterface

internal object CartFragmentDeleteCartListener: (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // 不做任何处理
    }
}
