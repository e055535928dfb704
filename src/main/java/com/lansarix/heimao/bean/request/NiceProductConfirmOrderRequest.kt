/*
 * Order confirmation request extending BaseRequest, carrying a nullable list of line items.
 */
package com.lansarix.heimao.bean.request

data class NiceProductConfirmOrderRequest(
    var list: ArrayList<RequestData>?
) : BaseRequest() {

    /**
     * One line item, where every field is nullable, including the insureList of strings.
     */
    data class RequestData(
        var specification: String?, //规格型号
        var grmId: String?, //宝贝ID
        var quantity: Int?, //数量
        var insureList: List<String>?,
    )

}
