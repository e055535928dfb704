/*
 * Holds the input for submitting an order: address, batch, remark, coupon ids and goods lines.
 */
package com.lansarix.heimao.bean.request

import java.util.ArrayList

data class SubmitOrderRequest(
    var addressId: String?,
    var batchId: String?,
    var cusRemark: String?,
    var couponsList: ArrayList<String>?,
    var list: ArrayList<SubmitOrderRequest.Goods>?
): BaseRequest() {
    /**
     * One goods line; its quantity is a string that defaults to "1".
     */
    data class Goods(
        var grmId: String?,
        var specification: String?,
        var insureList: ArrayList<String>?,
        var quantity: String? = "1"
    )
}
