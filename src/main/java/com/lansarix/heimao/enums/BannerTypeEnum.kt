/*
 * Maps banner kinds to string codes and back.
 */
package com.lansarix.heimao.enums

enum class BannerTypeEnum(var type: String) {
    DETAIL("0"),
    ACTIVITY("1");

    companion object {

        /**
         * Scans values in order; a null or unmatched code yields null.
         */
        fun getBannerTypeEnum(type: String?): BannerTypeEnum? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }

            return null
        }
    }
}
