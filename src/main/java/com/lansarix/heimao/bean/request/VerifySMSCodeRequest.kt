/*
 * Holds a nullable phone number and code and has no base class.
 */
package com.lansarix.heimao.bean.request

data class VerifySMSCodeRequest(
    var phoneNumber: String?,
    var code :String?,
)
