/*
 * An order submission: payment type, address, BigDecimal total and pay amounts, remark, coupons
 * and Goods lines.
 */
package com.lansarix.heimao.bean.request

import java.math.BigDecimal

data class SubmitNiceProductOrderRequest(
        var payType: Int?,
        var addressId: String?,
        var totalAmount: BigDecimal?,
        var payAmount: BigDecimal?,
        var cusRemark: String?,
        var couponsList: ArrayList<String>?,
        var list: ArrayList<Goods>?
) : BaseRequest() {

    /**
     * One line of the order, with its quantity, specification and insurance list.
     */
    data class Goods(
            var grmId: String?,
            var quantity : Int?,
            var specification : String?,
            var insureList : ArrayList<String>?
    )
}
