/*
 * Gives each logout source a string code, and all three constants share the same code.
 */
package com.lansarix.heimao.enums

enum class LogoutSourceEnum (var source: String){

    /**微信  */
    WECHAT("0"),
    /**APP  */
    APP("0"),
    /**联合登录  */
    UNION("0")
}
