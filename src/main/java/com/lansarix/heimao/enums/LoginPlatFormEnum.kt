/*
 * Gives each login platform the name string that identifies it.
 */
package com.lansarix.heimao.enums

enum class LoginPlatFormEnum (var platFormName: String){

    /**微信  */
    WE_CHAT("weixin"),
    /**安卓  */
    ANDROID("android"),
    /**苹果  */
    IOS("ios")
}
