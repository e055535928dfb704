/*
 * Builds the custom update prompt for the version-check library from the server's version info.
 * Update type "1" makes the update forced: the dialog cannot be dismissed by back or by an outside
 * touch, and its cancel button is hidden.
 */
package com.lansarix.heimao.tools

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.ValidVersionResponse

class UpdateDialogFactory(private val info: ValidVersionResponse.VersionInfo?) : CustomVersionDialogListener {
    override fun getCustomVersionDialog(context: Context, data: UIData): Dialog {

        // Any other value, or null info, gives an optional update.
        val isForceUpdate = TextUtils.equals(info?.updatetype, "1")
        val dialog = Dialog(context, R.style.dialog)
        dialog.setCanceledOnTouchOutside(!isForceUpdate)
        dialog.setCancelable(!isForceUpdate)

        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_update, null)
        val title = view.findViewById<TextView>(R.id.tv_update_title)
        // With null info the title reads "Vnull", because string templates print null.
        title.text = "V${info?.versionName}更新内容:"
        val updateContent = view.findViewById<TextView>(R.id.tv_update_content)
        // Turns literal backslash-n sequences in the server text into real line breaks.
        updateContent.text = info?.updateInfo?.replace("\\n", "\n")
        val cancelBtn = view.findViewById<FrameLayout>(R.id.versionchecklib_version_dialog_cancel)
        cancelBtn.visibility = if (isForceUpdate) View.GONE else View.VISIBLE

        dialog.setContentView(view)
        return dialog
    }
}
