package com.lansarix.heimao.bean.request

/**
 * copy() keeps only constructor fields; inherited login fields are read again from
 * App.USER_INFO.
 */
data class CancelOrderRequest(
    var orderId: String?,
    var grmId: String?,
    var billNo: String?,
    var type: String?,
    var cancelOrderReason: String? = "" // 	取消订单原因String
) : BaseRequest()
