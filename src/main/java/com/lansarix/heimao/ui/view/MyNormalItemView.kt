/*
 * A bottom tab item for the pagerbottomtabstrip library that inflates its own layout and swaps its
 * icon and title colour when the strip checks or unchecks it. The colours are held in fields that
 * setChecked reads, so the colour setters take effect only on the next setChecked call. Message
 * badges are passed straight to the inflated RoundMessageView.
 */
package com.lansarix.heimao.ui.view

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.lansarix.heimao.R
import me.majiajie.pagerbottomtabstrip.internal.RoundMessageView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import org.jetbrains.anko.dip

class MyNormalItemView(context: Context, attrs: AttributeSet) : BaseTabItem(context, attrs, 0) {

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: RoundMessageView? = null

    private var normalIconRes = 0
    private var checkedIconRes = 0
    private var textDefaultColor = 0
    private var textCheckedColor = 0

    init {
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.item_my_normal, this, true)
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        messageView = findViewById(R.id.messages)
    }

    override fun getTitle(): String {
        return titleView?.text.toString()
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            iconView?.setImageResource(checkedIconRes)
            titleView?.setTextColor(textCheckedColor)
        } else {
            iconView?.setImageResource(normalIconRes)
            titleView?.setTextColor(textDefaultColor)
        }
    }

    override fun setHasMessage(hasMessage: Boolean) {
        messageView?.setHasMessage(hasMessage)
    }

    override fun setMessageNumber(number: Int) {
        messageView?.setMessageNumber(number)
    }

    fun setTextCheckedColor(@ColorInt color: Int) {
        this.textCheckedColor = color
    }

    fun setTextDefaultColor(@ColorInt color: Int) {
        this.textDefaultColor = color
    }

    fun setTextSize(size: Int) {
        // Anko's dip converts the given number to pixels before it is applied as the text size.
        titleView?.textSize = context.dip(size).toFloat()
    }
}
