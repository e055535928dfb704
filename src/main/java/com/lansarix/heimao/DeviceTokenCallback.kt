/*
 * Receives the result of the Umeng push registration started in App.initUmeng. On success it
 * stores the device token in App.DEVICE_TOKEN; on failure it only logs.
 */
package com.lansarix.heimao

import com.lansarix.heimao.tools.LogUtils
import com.umeng.message.IUmengRegisterCallback

class DeviceTokenCallback : IUmengRegisterCallback {
    override fun onSuccess(deviceToken: String) {
        LogUtils.logInfo("deviceToken:" + deviceToken)
        App.DEVICE_TOKEN = deviceToken
    }

    override fun onFailure(errorCode: String, errorMessage: String) {
        LogUtils.logInfo("onFailure: " + errorCode)
        LogUtils.logInfo("onFailure1: " + errorMessage)
    }
}
