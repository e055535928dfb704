/*
 * A RecyclerView that decides on each touch event whether its parent may intercept, by comparing
 * the finger's movement since the previous event: mostly vertical movement lets the parent take
 * over, otherwise the parent is blocked.
 */
package com.lansarix.heimao.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollRecyclerView : RecyclerView {

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {}

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    constructor(context: Context) : super(context) {}

    private var lastX = 0f
    private var lastY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Example: moving 10px down and 3px sideways allows interception.
        if (Math.abs(lastY - event.rawY) > Math.abs(lastX - event.rawX)) {
            parent.requestDisallowInterceptTouchEvent(false)
        } else {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        lastX = event.rawX
        lastY = event.rawY
        return super.dispatchTouchEvent(event)
    }
}
