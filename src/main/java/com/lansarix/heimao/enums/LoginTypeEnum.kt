/*
 * Maps the two login methods to their string codes.
 */
package com.lansarix.heimao.enums

enum class LoginTypeEnum(var loginType: String) {

    /** 账号密码登录*/
    ACCOUNT_PASSWORD_LOGIN("0"),
    /**快速登录*/
    FAST_LOGIN("1"),
    ;
}
