/*
 * Pairs each order source's integer code with the string resource id of its label, and resolves a
 * source from its code.
 */
package com.lansarix.heimao.enums

import com.lansarix.heimao.R

/** 订单来源*/
enum class OrderSourceEnum(var source: Int, var textId: Int) {
    /** 优品*/
    NICE_PRODUCT(1, R.string.nice_product),
    /** 租赁*/
    LEASE_MOBILE(2, R.string.lease_mobile),
    /**回收*/
    RECYCLE(3, R.string.recycle),
    /**旧机换新*/
    OLD_CHANGE_NEW(4, R.string.old_change_new),
    /**配件*/
    PART(5, R.string.part),
    /**保险*/
    INSURANCE(6, R.string.insurance),
    /**回购*/
    BACK_BUY(7, R.string.back_buy),
    /**快修*/
    FLASH_REPAIR(8, R.string.flash_repair),
    ;

    companion object {

        /**
         * Scans values comparing Int with Int?. A null source matches nothing and returns null, as
         * does an unknown code such as 9.
         */
        fun getOrderSourceEnum(source: Int?): OrderSourceEnum? {
            for (value in values()) {
                if (value.source == source) {
                    return value
                }
            }

            return null
        }
    }
}
