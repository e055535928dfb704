/*
 * Pairs each order type code with a query code, which is null for ALL, and finds a type by its
 * code.
 */
package com.lansarix.heimao.enums

/** 订单类型*/
enum class OrderTypeEnum(var type: Int, var queryType: Int?) {
    ALL(0, null),
    WAIT_PAYMENT(1, 0),
    WAIT_RECEIVE_GOODS(2, 1),
    FINISHED(3, 3),
    CANCELED(4, 5),
    ;

    companion object {
        /**
         * Unknown codes return null.
         */
        fun getOrderTypeEnum(type: Int): OrderTypeEnum? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }

            return null
        }
    }
}
