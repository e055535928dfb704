/*
 * Maps payment results to integer codes, where 0 is success, and back.
 */
package com.lansarix.heimao.enums

/**支付状态*/
enum class PayStatusEnum(var status: Int) {
    /**支付成功*/
    PAY_SUCCESSFULLY(0),
    /**支付失败*/
    PAY_FAILED(1),
    ;

    companion object {
        /**
         * Unknown codes such as 2 return null.
         */
        fun getPayStatusEnum(status: Int): PayStatusEnum? {
            for (value in values()) {
                if (value.status == status) {
                    return value
                }
            }

            return null
        }
    }
}
