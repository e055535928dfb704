/*
 * Sends an order id and status for returning or buying out.
 */
package com.lansarix.heimao.bean.request

data class ReturnOrBuyoutRequest(
    var orderId: String?,
    var status: String?
): BaseRequest()
