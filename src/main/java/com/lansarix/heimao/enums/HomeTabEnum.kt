/*
 * Gives each home tab a source string code.
 */
package com.lansarix.heimao.enums

enum class HomeTabEnum(var source: String) {
    RECOMMEND("0"),
    LEASE("2"),
    OTHER(""),
    ;
}
