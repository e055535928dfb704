/*
 * Maps coupon states to integer codes and back.
 */
package com.lansarix.heimao.enums

/** 优惠券状态*/
enum class CouponStatusEnum(var status: Int) {
    /**未使用*/
    UNUSED(0),
    /**已使用*/
    USED(1),
    /**已失效*/
    INVALID(2),
    ;

    companion object {
        /**
         * first throws NoSuchElementException for a null or unknown status.
         */
        fun getCouponStatusEnum(status: Int?): CouponStatusEnum {
            return values().first { it.status == status }
        }
    }
}
