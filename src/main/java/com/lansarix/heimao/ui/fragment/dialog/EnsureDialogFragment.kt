/*
 * Shows a full-width dialog pinned to the bottom of the screen, whose single action is a close
 * label that dismisses it. It sets the gravity when the view is built, and it sets the window
 * animation and the full-width flag in onStart before passing control to the base.
 */
package com.lansarix.heimao.ui.fragment.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lansarix.heimao.R

class EnsureDialogFragment : BaseDialogFragment(), View.OnClickListener {
    override fun initData() {

    }

    override val layoutId = R.layout.dialog_goods_ensure

    override fun initView(rootView: View?) {
        //设置位置
        dialog!!.window!!.run {
            this.setGravity(Gravity.BOTTOM)
        }


    }

    override fun initListener() {
        rootView!!.findViewById<TextView>(R.id.tv_close).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_close -> dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {

        dialog!!.window!!.run {
            this.setWindowAnimations(R.style.style_item)
        }
        // This must come before super.onStart(), because the base reads fullWidth there to decide
        // whether to widen the window.
        fullWidth = true
        super.onStart()
    }


}
