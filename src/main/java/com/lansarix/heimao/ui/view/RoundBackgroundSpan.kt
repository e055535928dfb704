/*
 * A span that draws its text on a rounded rectangle of its own colour. getSize measures the text
 * plus the radius on both sides and stores that width for draw, so getSize must run before draw.
 */
package com.lansarix.heimao.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundSpan(private val backgroundColor: Int, private val textColor: Int,
                          private val radius: Int, private val height: Int) : ReplacementSpan() {
    private var width = 0

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        paint.color = backgroundColor
        paint.isAntiAlias = true
        val ascentToDescent = paint.descent() - paint.ascent()
        // Example: with height 40 and an ascent-to-descent of 30, the box starts 10 above the
        // ascent and the text is lifted by 5.
        val textRectDiffY = height - ascentToDescent
        val rectF = RectF(x, y + paint.ascent() - textRectDiffY, x + width,
                y + paint.descent())
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        val textDiffY = textRectDiffY / 2
        canvas.drawText(text, start, end, x + radius, y - textDiffY, paint)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        width = (paint.measureText(text, start, end) + radius * 2).toInt()
        return width
    }
}
