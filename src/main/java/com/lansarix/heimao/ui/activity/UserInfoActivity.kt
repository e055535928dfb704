/*
 * Shows the signed-in user's avatar and masked phone number from App.USER_INFO, and sends taps on
 * to the phone, password, address and logout flows. Changing the avatar is a chain of results. A
 * tap checks permissions and opens a single-image picker, the picked file goes to UCrop, and the
 * cropped file is uploaded through ApiClient. onActivityResult and onRequestPermissionsResult
 * carry that chain forward, keyed by REQUEST_PICK, UCrop.REQUEST_CROP and permission request code
 * 0.
 */
package com.lansarix.heimao.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.FrescoImageHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PermissionDialogHelper
import com.lansarix.heimao.tools.PermissionHelper
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_user_info.*
import me.nereo.multi_image_selector.MultiImageSelector
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Subscriber
import java.io.File

class UserInfoActivity : BaseActivity() {

    /**
     * Request code for the image picker, checked in onActivityResult to tell its result apart from
     * UCrop's.
     */
    private val REQUEST_PICK = 1

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        // 设置标题
        setTitleResource(R.string.myself_center)
        // 头像
        FrescoImageHelper.setImageFromUrl(sdv_picture, App.USER_INFO?.headUrl)
        // 手机号
        tv_phone_number.text = App.USER_INFO?.userCode?.replaceRange(3, 7, "****")
    }

    override fun setLayout() {
        setContentView(R.layout.activity_user_info)
    }

    override fun initData() {

    }

    override fun initListeners() {
        // 头像
        ll_picture.onClick {
            openImagePicker(REQUEST_PICK)
        }
        // 手机号码
        ll_phone_number.onClick {
            startActivity<PhoneNumberActivity>()
        }
        // 账号密码
        ll_account_password.onClick {
            startActivity<InputCurrentPasswordActivity>()
        }
        // 收货地址
        ll_receive_goods_address.onClick {
            startActivity<AddressListActivity>()
        }
        // 退出登录
        tv_logout.onClick {
            // Logout runs only from the positive button; the negative button just closes the
            // dialog.
            alert(R.string.ask_logout) {
                negativeButton(android.R.string.no) {}
                positiveButton(android.R.string.yes) {
                    ApiClient.logout(this@UserInfoActivity)
                }
            }.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop, or one that returns no Intent, ends the flow and leaves the
        // avatar unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        if (requestCode == REQUEST_PICK) {
            // The picker runs in single mode, so only the first path in the "select_result" list
            // is used.
            val paths = data.getStringArrayListExtra("select_result")
            val source = File(paths[0])
            // Every crop writes to the same cache file, replacing the previous result.
            val des = File(cacheDir, "cropped.png")
            val uCrop = UCrop.of(Uri.fromFile(source), Uri.fromFile(des))
            configureCrop(uCrop).start(this)

        } else if (requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data)
            val selectedPhoto = resultUri!!.path
            uploadAvatar(selectedPhoto)
        }
    }

    private fun configureCrop(uCrop: UCrop): UCrop {
        val options = UCrop.Options().apply {
            setStatusBarColor(getCompatColor(R.color.theme_yellow))
            setToolbarColor(getCompatColor(R.color.theme_yellow))

            setToolbarTitle("头像裁剪")
            setHideBottomControls(true)
            setAllowedGestures(1, 1, 1)
            setShowCropGrid(false)
            setShowCropFrame(false)
            setCircleDimmedLayer(true)
        }

        return uCrop.apply {
            // Caps the cropped image at 150 by 150 pixels; the equal aspect values give a square
            // crop.
            withMaxResultSize(150, 150)
            withAspectRatio(0.9f, 0.9f)
            withOptions(options)
        }
    }

    private fun uploadAvatar(filePath: String) {
        // The dialog is dismissed in both onNext and onError, so it closes whether the upload
        // succeeds or fails.
        val dialog = indeterminateProgressDialog(R.string.verifying_)
        val subscriber = object : Subscriber<BaseResponse>() {
            override fun onCompleted() {
            }

            override fun onNext(response: BaseResponse?) {
                // Only code "200" counts as success. The avatar view then loads the local cropped
                // file rather than fetching the uploaded one, and any other code shows the
                // server's msg.
                if (response?.code == "200") {
                    FrescoImageHelper.setImageFromFile(sdv_picture, filePath)
                    showToastResource(R.string.alter_successfully)
                } else showToast(response?.msg)
                dialog.dismiss()
            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("updateLogo:${e?.message}")
                dialog.dismiss()
            }
        }
        ApiClient.uploadAvatar(this, filePath, subscriber)
    }

    /**
     * Runs each time the activity comes back after being stopped, for example on return from the
     * screens opened in initListeners. The avatar and phone views are passed to loadUserInfo so
     * they can reflect changes made there.
     */
    override fun onRestart() {
        super.onRestart()
        // 刷新用户个人信息信息
        ApiClient.loadUserInfo(this, sdv_picture, tv_phone_number)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only permission request code 0 is handled. The first grant result decides between
        // opening the picker and showing a dialog that sends the user to settings.
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MultiImageSelector.create().single().start(this, REQUEST_PICK)
            } else {
                val msg = getString(R.string.permission_camera_external_storage)
                PermissionDialogHelper.showSettingsDialog(this, msg)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun openImagePicker(requestCode: Int) {
        // When the permission check returns true, the picker opens at once. Otherwise nothing
        // opens here, and the grant path in onRequestPermissionsResult opens the same single-image
        // picker.
        if (PermissionHelper.checkAndRequestPermissions(this)) {
            MultiImageSelector.create()
                    .single()
                    .start(this, requestCode)
        }
    }
}
