/*
 * Shows a two-button message dialog whose OK action opens this app's details page in system
 * settings, where the user can grant permissions by hand. The private constants pair each of nine
 * runtime permissions with a request code. Only showSettingsDialog is public, and it builds on
 * showMessageDialog.
 */
package com.lansarix.heimao.tools

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.util.Log
import com.lansarix.heimao.R

/**
 * 权限 object
 */
object PermissionDialogHelper {
    /**
     * Tag for the debug log that prints the package name before settings are opened.
     */
    private val TAG = PermissionDialogHelper::class.java.simpleName

    /**
     * The codes are distinct: 1 to 8 in order, then 100 for write external storage.
     */
    private val RECORD_AUDIO_REQUEST_CODE = 1
    private val GET_ACCOUNTS_REQUEST_CODE = 2
    private val READ_PHONE_STATE_REQUEST_CODE = 3
    private val CALL_PHONE_REQUEST_CODE = 4
    private val CAMERA_REQUEST_CODE = 5
    private val FINE_LOCATION_REQUEST_CODE = 6
    private val COARSE_LOCATION_REQUEST_CODE = 7
    private val READ_EXTERNAL_STORAGE_REQUEST_CODE = 8
    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100

    private val RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO
    private val GET_ACCOUNTS_PERMISSION = Manifest.permission.GET_ACCOUNTS
    private val READ_PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE
    private val CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE
    private val CAMERA_PERMISSION = Manifest.permission.CAMERA
    private val FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    private val COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION
    private val READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE
    private val WRITE_EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * The nine permission names appear in the same order as their request codes.
     */
    private val ALL_PERMISSIONS = arrayOf(
            RECORD_AUDIO_PERMISSION,
            GET_ACCOUNTS_PERMISSION,
            READ_PHONE_STATE_PERMISSION,
            CALL_PHONE_PERMISSION,
            CAMERA_PERMISSION,
            FINE_LOCATION_PERMISSION,
            COARSE_LOCATION_PERMISSION,
            READ_EXTERNAL_STORAGE_PERMISSION,
            WRITE_EXTERNAL_PERMISSION
    )

    /**
     * OK runs okListener. Cancel has a null listener, so it only closes the dialog.
     */
    private fun showMessageDialog(activity: Activity, message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.resources.getString(R.string.ok), okListener)
                .setNegativeButton(activity.resources.getString(R.string.cancel), null)
                .create()
                .show()
    }

    fun showSettingsDialog(activity: Activity, message: String) {
        showMessageDialog(activity, message, DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
            val intent = Intent()
            // This action with a package URI opens the system page for a single app.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            Log.d(TAG, "getPackageName(): " + activity.packageName)
            // Builds a "package:" URI with the package name as the scheme-specific part and no
            // fragment.
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        })
    }
}
