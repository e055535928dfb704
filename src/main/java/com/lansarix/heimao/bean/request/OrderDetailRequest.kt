/*
 * Order detail request; type defaults to an empty string when omitted.
 */
package com.lansarix.heimao.bean.request

data class OrderDetailRequest(
    var orderId:String?,
    var type: String? =""
): BaseRequest()
