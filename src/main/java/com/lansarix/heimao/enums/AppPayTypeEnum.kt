/*
 * Maps the two app payment methods to their string codes.
 */
package com.lansarix.heimao.enums

enum class AppPayTypeEnum(var label: String) {
    WECHAT("0"),
    ALI("1");
}
