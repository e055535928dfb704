package com.lansarix.heimao.bean.request

import com.lansarix.heimao.App

/**
 *  des:修改图片信息请求封装
 *
 */

data class AlterPictureRequest(
    var userCode: String? = App.loginInfo()?.userCode,
    var userId: String? = App.loginInfo()?.id,
    var uuid: String? = App.loginInfo()?.uuid,
    var source: String? = "android"
)
