/*
 * Request pairing a phone number with a code, both of them nullable.
 */
package com.lansarix.heimao.bean.request

data class UpdatePhoneNumberRequest(
    var phoneNumber: String?,
    var code: String?,
)  : BaseRequest()
