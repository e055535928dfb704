/*
 * Holds phone, code, profile and device fields as one request.
 */
package com.lansarix.heimao.bean.request

/**
 * Inherited login fields stay outside equals and copy.
 */
data class BindMobileRequest(
    var phone: String?,
    var code: String?,
    var unionId: String?,
    var headUrl: String?,
    var userName: String?,
    var appVersion: String?,
    var systemVersion: String?,
    var deviceToken: String?,
    var loginPlatform: String? = "android"
) : BaseRequest()
