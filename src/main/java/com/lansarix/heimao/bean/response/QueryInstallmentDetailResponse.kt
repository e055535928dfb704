/*
 * Nullable response fields extending BaseResponse: a nested summary object, two lists of key/value
 * pairs and two amount strings, all held as strings with no parsing.
 */
package com.lansarix.heimao.bean.response

import java.util.ArrayList

data class QueryInstallmentDetailResponse(
    var info: ByStages?,
    var fqList:ArrayList<GoodsByStages>?,

    var totalAmount:String?,
    var totalFqAmount:String?,
    var detailList:ArrayList<ByStagesDetail>?,

):BaseResponse(){

    data class ByStages(
        var lbfPeriodQuantity: String?,
        var days: String?,
        var totalPrice: String?,
        var badlyPrice: String?,
    )

    /**
     * Same key/value shape as ByStagesDetail but a distinct type, so the two lists are not
     * interchangeable.
     */
    data class GoodsByStages(
        var key: String?,
        var value: String?,
    )
    data class ByStagesDetail(
        var key: String?,
        var value: String?,
    )

}
