package com.lansarix.heimao.bean.request

/**
 * The loginWay and loginPlatform codes are strings, not Ints, and this class has no BaseRequest
 * parent.
 */
data class LoginRequest(
    var userCode: String?, //用户名或手机号
    var password: String?, //密码
    var code: String?,

    var loginWay: String?, //登录方式:1-账号,2-手机号
    var loginPlatform: String?, //登录平台:1-Android平台,2-iOS平台,3-PC平台
    var appVersion: String?, //APP版本号
    var systemVersion: String?, //系统版本号
    var deviceToken: String?,  //用于表示手机的唯一的标识
    var meChatClientId: String?, //聊天用户Id
)
