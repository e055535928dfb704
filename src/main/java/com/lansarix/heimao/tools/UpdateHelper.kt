/*
 * Compares the server's version number with the installed version code. If the server is newer, it
 * starts the library's download-only update flow; otherwise it shows the main screen's adverts.
 * startVersionCheck stores the download URL in shared object state so startUpdateService can later
 * pass it to the background service. Calling the service before the check sends an empty URL.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.lansarix.heimao.bean.response.ValidVersionResponse
import com.lansarix.heimao.service.UpdateService
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.MainActivity
import java.io.File

object UpdateHelper {

    private var downloadUrl = ""

    fun getVersionCode(context: Context): Int {

        var versionCode = 0
        try {
            // Any lookup failure is printed and leaves 0, so any positive server version looks
            // newer.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun deleteDownloadedApk() {

        // Where UpdateService saves the package.
        val file = File(Environment.getExternalStorageDirectory(), "app/download/heimao.apk")
        if (file.exists()) {
            file.delete()
        }
    }

    fun startUpdateService(activity: BaseActivity) {

        val intent = Intent(activity, UpdateService::class.java)
        intent.putExtra("apkUrl", downloadUrl)
        activity.startService(intent)
        activity.showToast("正在后台下载...")
    }

    fun startVersionCheck(activity: BaseActivity, info: ValidVersionResponse.VersionInfo?) {

        downloadUrl = info?.androidDownloadURL ?: ""
        val uiData = UIData.create()
                .setDownloadUrl(info?.androidDownloadURL)
        val builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(uiData)
        // Asks the library to download afresh rather than reuse an earlier file, and to show a
        // notification and a progress dialog.
        builder.setForceRedownload(true)
        builder.setShowNotification(true)
        builder.setShowDownloadingDialog(true)
        builder.setForceUpdateListener(UpdateFinishListener(activity))
        builder.setCustomVersionDialogListener(UpdateDialogFactory(info))
        builder.executeMission(activity)
    }

    /**
     * 服务端版本号大于本地版本号时提示更新
     */
    fun checkVersion(activity: BaseActivity, response: ValidVersionResponse?) {

        // An empty or missing versionNum does nothing at all, not even the adverts, and a
        // non-numeric value makes parseInt throw. For example, local 12 against server "13" starts
        // the update, while "12" shows the adverts.
        if (!TextUtils.isEmpty(response?.info?.versionNum)) {
            if (getVersionCode(activity) < Integer.parseInt(response?.info?.versionNum)) {
                startVersionCheck(activity, response?.info)
            } else {
                (activity as MainActivity).showAdverts()
            }
        }
    }
}
