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
    var userCode: String? = App.loginInfo()?.userCode,
    var userId: String? = App.loginInfo()?.id,
    var uuid: String? = App.loginInfo()?.uuid
)
