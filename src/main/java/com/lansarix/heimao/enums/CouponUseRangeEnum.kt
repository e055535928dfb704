/*
 * Maps coupon usage scopes to an integer code and a display label.
 */
package com.lansarix.heimao.enums

/** 优惠券适用范围*/
enum class CouponUseRangeEnum(var range: Int, var rangeStr: String) {
    /**全平台*/
    UNUSED(0, "全平台"),
    /**优品*/
    USED(1, "优品"),
    /**租赁*/
    INVALID(2, "租赁"),
    ;

    companion object {
        /**
         * first throws NoSuchElementException when range is null or unmatched.
         */
        fun getCouponUseRangeEnum(range: Int?): CouponUseRangeEnum {
            return values().first { it.range == range }
        }
    }
}
