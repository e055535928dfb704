package com.lansarix.heimao.ui.activity

import android.view.View

internal object TitleLayoutAlpha {
    fun setVisibilityIfChanged(view: View, visibility: Int) {
        // Writes the visibility only when it differs from the current value.
        if (view.visibility != visibility)
            view.visibility = visibility
    }
}
