/*
 * Holds nullable phoneNumber and password strings and, unlike most classes here, does not extend
 * BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class ForgetPasswordUpdateRequest(
    var phoneNumber: String?,
    var password: String?,
)
