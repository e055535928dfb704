/*
 * Carries a single nullable orderId string as a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class DeleteOrderRequest(
    var orderId:String?
): BaseRequest()
