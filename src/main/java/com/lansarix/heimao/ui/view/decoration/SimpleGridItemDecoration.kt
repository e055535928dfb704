package com.lansarix.heimao.ui.view.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

/**
 * Grid lines of spacing px between the columns and below every item, painted in color. Works with
 * GridLayoutManager and StaggeredGridLayoutManager; the outer left and right edges get no line.
 */
class SimpleGridItemDecoration(private val spacing: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams
        var spanCount = 1
        var spanIndex = 0
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager && lp is StaggeredGridLayoutManager.LayoutParams) {
            spanCount = layoutManager.spanCount
            spanIndex = lp.spanIndex
        } else if (layoutManager is GridLayoutManager && lp is GridLayoutManager.LayoutParams) {
            spanCount = layoutManager.spanCount
            spanIndex = lp.spanIndex
        }
        // Each column gives up the same width: for spacing 3 and 2 columns, 0|1 and 2|0.
        val left = spacing * spanIndex / spanCount
        val right = spacing - spacing * (spanIndex + 1) / spanCount
        outRect.set(left, 0, right, spacing)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Paints the gap around each item, beneath the items.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val top = bounds.top.toFloat()
            val bottom = bounds.bottom.toFloat()
            canvas.drawRect(bounds.left.toFloat(), top, child.left.toFloat(), bottom, paint)
            canvas.drawRect(child.right.toFloat(), top, bounds.right.toFloat(), bottom, paint)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), bottom, paint)
        }
    }
}
