/*
 * Response for the followed-goods list. It holds total, page and records counts plus an info list
 * of FollowGoods, and every property is nullable, so absent values stay null.
 */
package com.lansarix.heimao.bean.response

/**
 * 关注列表
 */
data class FollowGoodsListResponse(
        var total: Int?,
        var page: Int?,
        var records: Int?,
        var info: ArrayList<FollowGoods>?
) : BaseResponse() {
    /**
     * One followed item. Every field is kept as a nullable String, including prices, discount,
     * review and sale quantity, so callers must parse any numbers themselves.
     */
    data class FollowGoods(
            var manyColor: String?,
            var tags: String?,
            var goodsId: String?,
            var costPrice: String?,
            var repertoryId: String?,
            var soldOut: String?,
            var killCode: String?,
            var killPrice: String?,
            var thumbnaiPricture: String?,
            var discountPrice: String?,
            var type: String?,
            var productId: String?,
            var discount: String?,
            var goodReview: String?,
            var saleQuantity: String?,
            var grmId: String?,
            var goodsName: String?,
            var specification: String?,
            var descript: String?
    )
}
