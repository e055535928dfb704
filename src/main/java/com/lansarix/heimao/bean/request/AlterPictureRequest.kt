package com.lansarix.heimao.bean.request

import com.lansarix.heimao.App

/**
 *  des:修改图片信息请求封装
 *
 */

data class AlterPictureRequest(
    var userCode: String? = App.USER_INFO?.userCode,
    var userId: String? = App.USER_INFO?.id,
    var uuid: String? = App.USER_INFO?.uuid,
    var source: String? = "android"
)
