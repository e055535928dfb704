/*
 * Models one page of a goods search reply: paging counts plus a nullable list of item records,
 * built on BaseResponse.
 */
package com.lansarix.heimao.bean.response

data class SearchGoodsResponse(
        var total: Int?,
        var page: Int?,
        var records: Int?,
        var info: ArrayList<GoodsInfo>?,
) : BaseResponse() {
        /**
         * Prices, quantities and reviews are held as nullable strings, so callers must null-check
         * and parse them before any arithmetic or sorting.
         */
        data class GoodsInfo(
                var manyColor: String?,
                var grmId: String?,
                var goodsid: String?,
                var productId: String?,
                var costPrice: String?,
                var productName: String?,
                var searchName: String?,
                var type: String?,
                var itemName: String?,
                var tags: String?,
                var discountPrice: String?,
                var listPicutre: String?,
                var killCode: String?,
                var killPrice: String?,
                var saleQuantity: String?,
                var goodReview: String?,
                var descript: String?,

        )
}
