/*
 * Ties each home category's string code to the string resource id of its title, and finds a
 * category by its code.
 */
package com.lansarix.heimao.enums

import com.lansarix.heimao.R

enum class HomeClassifyEnum(var type: String, var titleId: Int) {
    NICE_PRODUCT("0", R.string.classify_nice_product),
    LEASE_MOBILE("1", R.string.classify_lease_mobile),
    ;

    companion object {

        /**
         * Returns null for unmatched codes.
         */
        fun getHomeClassifyEnum(type: String): HomeClassifyEnum? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }

            return null
        }
    }
}
