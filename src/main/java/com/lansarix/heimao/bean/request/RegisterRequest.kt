/*
 * Holds the user code, password and code sent at registration.
 */
package com.lansarix.heimao.bean.request

data class RegisterRequest (
        var userCode: String?,
        var password: String?,
        var code: String?
)
