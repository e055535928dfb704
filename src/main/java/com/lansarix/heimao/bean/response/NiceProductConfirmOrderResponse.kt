/*
 * Holds the server's answer for confirming an order: delivery addresses, the chosen goods and
 * insurance entries, coupons split into usable and unusable lists, and the price totals. All
 * fields are mutable and nullable, so callers must handle any part being absent.
 */
package com.lansarix.heimao.bean.response

import java.math.BigDecimal

data class NiceProductConfirmOrderResponse(

    var addressList: ArrayList<AddressListResponse.Address>?,

    var goodsList: ArrayList<RecommendResponse.Goods>?,

    var insureList: ArrayList<Insure>?,

    var noUseCoupons: ArrayList<MyCouponListResponse.Coupon>?,

    var detailInfo: DetailInfo?,

    var canUseCoupons: ArrayList<MyCouponListResponse.Coupon>?

) : BaseResponse() {

    /**
     * Money amounts use BigDecimal, which keeps prices exact instead of rounding them as binary
     * floating point.
     */
    data class DetailInfo(
        /**
         * 实付款
         */
        var payAmount: BigDecimal?,

        var shippMethod: String?,

        /**
         * 总价
         */
        var totalAmount: BigDecimal?,

        /**
         * 运费
         */
        var totalFreight: BigDecimal?

    )

    /**
     * Only price and quantity are non-nullable, so both must be given when an entry is built.
     */
    data class Insure(

        /**
         * 商品id
         */
        var productId: String?,

        /**
         * 商品编码
         */
        var itemCode: String?,

        /**
         * 商品姓名
         */
        var productName: String?,

        /**
         * 价格
         */
        var price: BigDecimal,

        /**
         * 商品数量
         */
        var quantity: Int,

        var giid: String?

    )

}
