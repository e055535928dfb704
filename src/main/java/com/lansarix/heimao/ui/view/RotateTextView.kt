/*
 * A TextView drawn tilted 45 degrees counterclockwise about its centre; only the canvas is
 * rotated, so measured size and layout stay those of the unrotated text.
 */
package com.lansarix.heimao.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class RotateTextView : TextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-45f, (measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())
        super.onDraw(canvas)
    }
}
