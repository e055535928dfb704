/*
 * Spaces out the items of a grid RecyclerView and paints that spacing in one colour.
 * getItemOffsets reserves space around each item from its position, the span count from
 * getSpanCount and the row checks. onDraw fills a band below and to the right of each visible
 * child, using the Paint built in init.
 */
package com.lansarix.heimao.ui.view.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

class GridSpacingItemDecoration(private val spacing: Int,
                                @ColorInt
                                color: Int)

    : RecyclerView.ItemDecoration() {
    private val paint: Paint


    init {
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.paint.color = color
        this.paint.style = Paint.Style.FILL
    }

    /**
     * 获取列数，非网格布局返回 -1
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.spanCount
        }
        return -1
    }

    /**
     * 绘制间隔
     */

    private fun drawOffsets(canvas: Canvas, parent: RecyclerView) {
        //原始条目遍历（分别画底边和右边）
        var offset: Float
        var top: Int
        var left: Float
        var right: Float
        var i = 0
        // count is the last child index; the loop covers every attached child and does not run
        // when there are none.
        val count = parent.childCount - 1
        while (i <= count) {
            val view = parent.getChildAt(i)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            //底边
            left = view.left.toFloat()
            right = view.right.toFloat()
            // The bottom band spans the child's width and starts below its bottom margin, spacing
            // pixels tall.
            top = view.bottom + lp.bottomMargin
            offset = (top + this.spacing).toFloat()
            if (paint != null) {
                canvas.drawRect(left, top.toFloat(), right, offset, paint)
            }
            //右边
            top = view.top
            // For the right band, right holds its bottom edge, spacing below the child's bottom,
            // so the band reaches past the child's lower corner.
            right = (view.bottom + this.spacing).toFloat()
            left = (view.right + lp.rightMargin).toFloat()
            offset = left + this.spacing
            if (paint != null) {
                canvas.drawRect(left, top.toFloat(), offset, right, paint)
            }
            if (i == count)
                break
            i++
        }
    }

    /**
     * 是否是最后一行
     */
    private fun isLastRow(parent: RecyclerView, position: Int, spanCount: Int, childCount: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Rows are counted rounding up: 10 items in 3 spans give 4 rows, and position 9 falls
            // in row 4.
            val totalRow = if (childCount % spanCount == 0) childCount / spanCount else childCount / spanCount + 1
            val rowNum = position / spanCount + 1
            return rowNum == totalRow
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            // Vertically, the last row starts at childCount minus its remainder, e.g. position 9
            // onward for 10 items in 3 spans; horizontally, each position whose next index is a
            // multiple of spanCount counts.
            return if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                //竖直方向的StaggeredGridLayoutManager
                position >= childCount - childCount % spanCount
            } else {
                //水平方向的StaggeredGridLayoutManager
                (position + 1) % spanCount == 0
            }
        }
        return false
    }

    /**
     * 是否是第一行
     */
    private fun isFirstRow(parent: RecyclerView, position: Int, spanCount: Int, childCount: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val totalRow = if (childCount % spanCount == 0) childCount / spanCount else childCount / spanCount + 1
            val rowNum = position / spanCount + 1
            return rowNum == 1
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            return if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                //竖直方向的StaggeredGridLayoutManager
                position < spanCount
            } else {
                //水平方向的StaggeredGridLayoutManager
                position % spanCount == 0
            }
        }
        return false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val lp = view.layoutParams as RecyclerView.LayoutParams
        val position = lp.viewLayoutPosition

        val spanCount = getSpanCount(parent)
        // Row checks use the adapter's full item count, not the number of children on screen.
        val childCount = parent.adapter.itemCount
        val isLastRow = isLastRow(parent, position, spanCount, childCount)
        val isFirstRow = isFirstRow(parent, position, spanCount, childCount)


        // With spacing 30 and 3 spans, right is 2*30/3 = 20 and left grows by 10 per column,
        // giving 0, 10 and 20 for columns 0, 1 and 2.
        val right = (spanCount - 1) * spacing / spanCount//右侧间距
        val left = (spacing - right) * (position % spanCount)//左侧间距
        val bottom = spacing//底部间距

        var top = 0//顶部间距
        // Only first-row items get a top inset, equal to the right one; every item gets a full
        // spacing at the bottom.
        if (isFirstRow) {
            top = (spanCount - 1) * spacing / spanCount
        }

        outRect.set(left, top, right - left, bottom)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Drawing in onDraw puts the bands beneath the item views.
        this.drawOffsets(canvas, parent)
    }
}
