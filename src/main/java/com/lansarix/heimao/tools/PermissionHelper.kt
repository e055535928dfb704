/*
 * Checks the camera and external-storage read and write permissions at runtime. If any of them is
 * denied, it requests all three at once with request code 0 and returns false, so the caller can
 * wait for the permission result. Below Android 6.0 it returns true at once.
 */
package com.lansarix.heimao.tools

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.lansarix.heimao.ui.activity.BaseActivity

/**
 * 权限 object
 */
object PermissionHelper {
    /**
     * 检查相机和存储权限，未授予时发起申请并返回false
     */
    fun checkAndRequestPermissions(activity: BaseActivity): Boolean {
        var isReady = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0以上才会需要运行时权限判断
            // If any one of the three is missing, the request is made.
            if ((activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
                    || (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    || (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                isReady = false
                // All three are asked for even if only one is missing. Code 0 is the value the
                // activity's onRequestPermissionsResult receives.
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }
        }
        return isReady
    }
}
