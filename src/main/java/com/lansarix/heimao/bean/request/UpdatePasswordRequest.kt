/*
 * Request carrying a single nullable password and extending BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class UpdatePasswordRequest(
    var password: String?,
) : BaseRequest()
