/*
 * Carries the payment address the server returns, on top of the shared BaseResponse.
 */
package com.lansarix.heimao.bean.response

data class PayOrderResponse(
    /**
     * 支付地址
     */
    var url: String?
) : BaseResponse()
