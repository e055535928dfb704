/*
 * Pairs each order status code from 0 to 8 with the string resource id of its label, and resolves
 * a status from its code.
 */
package com.lansarix.heimao.enums

import com.lansarix.heimao.R

/** 订单状态*/
enum class OrderStatusEnum(var status: Int, var textId: Int) {
    /** 待支付 */
    WAIT_PAYMENT(0, R.string.wait_payment),
    /** 待发货 */
    WAIT_DELIVER_GOODS(1, R.string.wait_deliver_goods),
    /** 卖家已发货   */
    WAIT_RECEIVE_GOODS(2, R.string.seller_deliver_goods),
    /** 待评价 */
    WAIT_COMMENT(3, R.string.wait_comment),
    /** 已评价 */
    COMMENTED(4, R.string.commented),
    /** 订单取消 */
    CANCELED(5, R.string.canceled),
    /** 订单到期 */
    DUE(6, R.string.due),
    /** 订单归还 */
    RETURNED(7, R.string.returned_),
    /** 买断  */
    BUYOUT(8, R.string.buyout),
    ;

    companion object {

        /**
         * Returns null for null or unmatched codes. For example, 5 yields CANCELED and 9 yields
         * null.
         */
        fun getOrderStatusEnum(status: Int?): OrderStatusEnum? {
            for (value in values()) {
                if (value.status == status) {
                    return value
                }
            }

            return null
        }
    }
}
