/*
 * Gives dialogs a common setup in which a subclass supplies a layout and three setup hooks.
 * onCreate applies a no-title style and makes the dialog cancelable. onCreateView inflates
 * layoutId into rootView and then runs initData, initView and initListener in that fixed order
 * before returning the view. onStart can stretch the dialog window to the display width, but only
 * if fullWidth is already true when it runs.
 */
package com.lansarix.heimao.ui.fragment.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lansarix.heimao.R

abstract class BaseDialogFragment : DialogFragment() {

    /** 根视图*/
    var rootView: View? = null
        /**
         * Only onCreateView assigns this, so it is null before that point.
         */
        private set

    private var inflater: LayoutInflater? = null

    /** 显示宽度为全屏*/
    var fullWidth = false

    private var attachedActivity: Activity? = null

    abstract fun initView(rootView: View?)

    abstract val layoutId: Int

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be an Activity, because any other non-null context makes this cast throw.
        attachedActivity = context as Activity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,R.style.dialog)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        rootView = inflater.inflate(layoutId, container, false)
        initData()
        // initData runs before initView, so values it prepares are ready while views are set up,
        // and listeners are attached only after both.
        initView(rootView)
        initListener()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // 宽度占满屏幕
        if (fullWidth) {
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // Only the width changes and the height stays at the window's current value; on a
            // 1080-pixel-wide display the window becomes 1080 wide.
            dialog!!.window!!.setLayout(metrics.widthPixels, dialog!!.window!!.attributes.height)
        }
    }

    abstract fun initData()

    abstract fun initListener()

}
