/*
 * Payment request naming an order and a grmId; either may be null.
 */
package com.lansarix.heimao.bean.request

data class PayOrderRequest(
    var orderId:String?,
    var grmId:String?
): BaseRequest()
