/*
 * Holds the result of an installment query on top of BaseResponse. Price figures sit in the nested
 * GoodsPrice, and goods, addresses, insurance, order detail and coupons reuse types from other
 * response classes. Every field is nullable, so callers must handle each one being absent.
 */
package com.lansarix.heimao.bean.response

import java.math.BigDecimal

data class QueryInstallmentResponse(
    var info:GoodsPrice?,
    var goodsList:ArrayList<RecommendResponse.Goods>?,
    var totalAmount:BigDecimal?,
    var addressList: ArrayList<AddressListResponse.Address>?,//收货地址列表
    var insureList: ArrayList<NiceProductConfirmOrderResponse.Insure>?,//选中保险
    var detailInfo: NiceProductConfirmOrderResponse.DetailInfo?,//下单返回参数
    var canUseCoupons:ArrayList<MyCouponListResponse.Coupon>?,//可用优惠券
    var noUseCoupons:ArrayList<MyCouponListResponse.Coupon>?//不可用优惠券

) : BaseResponse() {
    /**
     * All price and rate values here are Strings, unlike totalAmount, which is a BigDecimal, so
     * they must be parsed before any arithmetic.
     */
    data class GoodsPrice(
        var peroidValId:String?,
        var batchId:String?,
        var badlyRate:String?,
        var totalPrice:String?,
        var badlyPrice:String?,
        var periodRate:String?,
        var periodFee:String?,
        var periodTotalFee:String?,
        var totalRentFee:String?,
        var additionalFee:String?,
        var periodAdditionalFee:String?
    )

    /**
     * Plain key/value pair, both sides nullable.
     */
    data class GoodsInfo(
        var key:String?,
        var value:String?
    )
}
