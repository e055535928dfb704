package com.lansarix.heimao.bean.request

import com.lansarix.heimao.App

/**
 * Login defaults are read per instance; null when App.USER_INFO is null.
 */
open class BaseRequest(
    open var userCode: String? = App.USER_INFO?.userCode,
    open var userId: String? = App.USER_INFO?.id,
    open var uuid: String? = App.USER_INFO?.uuid,
    open var source: String? = "1"
)
