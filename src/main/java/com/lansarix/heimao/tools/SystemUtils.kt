/*
 * Small wrappers over Android system services: package version code and name, OS release, current
 * process name, clipboard copy and opening the dialer. The package lookups let PackageManager's
 * name-not-found exception reach the caller.
 */
package com.lansarix.heimao.tools

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.activity.BaseActivity

object SystemUtils {
    /**
     * 获取版本号(内部识别号)
     */
    fun getVersionCode(pManager: PackageManager, packageName: String): Int {
        val packInfo = pManager.getPackageInfo(packageName, 0)
        return packInfo.versionCode
    }

    /**
     * 系统版本
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取版本名称
     */
    fun getVersionName(pManager: PackageManager, packageName: String): String {
        val packInfo = pManager.getPackageInfo(packageName, 0)
        return packInfo.versionName
    }

    /**
     * 获取进程name
     */
    fun getProcessName(context: Context): String {
        val pID = android.os.Process.myPid()
        var processName = ""
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches this pid among the running processes. If none matches, an empty string is
        // returned.
        val processes = am.runningAppProcesses
        val matches = processes.filter { it.pid == pID }
                .iterator()
        if (matches.hasNext()) {
            processName = matches.next().processName
        }
        return processName
    }

    fun copyToClipboard(context: Context, text: String) {
        Toast.makeText(context, context.getString(R.string.copy_successfully), Toast.LENGTH_SHORT).show()
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is used as both the label and the content of the plain-text clip.
        cmb.primaryClip = ClipData.newPlainText(text, text)
    }

    fun dialPhone(activity: BaseActivity, phoneNumber: String) {

        // ACTION_DIAL only fills in the number in the dialer. The user still places the call, so
        // no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}
