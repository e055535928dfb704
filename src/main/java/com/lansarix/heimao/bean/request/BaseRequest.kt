package com.lansarix.heimao.bean.request

import com.lansarix.heimao.App

/**
 * Login defaults are read per instance; null when App.loginInfo() returns null.
 */
open class BaseRequest(
    open var userCode: String? = App.loginInfo()?.userCode,
    open var userId: String? = App.loginInfo()?.id,
    open var uuid: String? = App.loginInfo()?.uuid,
    open var source: String? = "1"
)
