/*
 * Carries a single nullable password string as a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class CheckPasswordRequest (
    var password:String?,
): BaseRequest()
