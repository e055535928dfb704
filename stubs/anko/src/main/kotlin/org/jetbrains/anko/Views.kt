// Stand-in for Anko commons view properties and Dimensions (dip).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * The getter throws UnsupportedOperationException here, where Anko throws AnkoException.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor has no getter")
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
