package com.lansarix.heimao.bean.response

/**
 * 支付下单. info carries the WeChat pay parameters, form the Alipay order string; each pay type
 * reads only its own part.
 */
data class AppPayResponse(
    var info: PayInfo,
    var form: String?
) : BaseResponse() {

    /**
     * Copied one to one into WeChat's PayReq.
     */
    data class PayInfo(
        var partnerId: String?,
        var prepayId: String?,
        var nonceStr: String?,
        var timestamp: String?,
        var paySign: String?
    )
}
