package com.lansarix.heimao.bean.request

import com.lansarix.heimao.App

data class AllCommentRequest(
    var rows: Int?,
    var page: Int?,
    var type: String?,
    var productId: String?,
    var flag: String?,
    var grmId: String?,
    /* Defaults are taken from the logged-in user, if any */
    var userCode: String? = App.USER_INFO?.userCode,
    var userId: String? = App.USER_INFO?.id,
    var uuid: String? = App.USER_INFO?.uuid
)
