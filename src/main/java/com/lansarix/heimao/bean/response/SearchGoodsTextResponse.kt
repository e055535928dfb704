/*
 * Models a paged text search reply: counts plus a nullable list of goods names, each with three
 * nullable model-name fields.
 */
package com.lansarix.heimao.bean.response

data class SearchGoodsTextResponse(
        var total: Int?,
        var page: Int?,
        var records: Int?,
        var info: ArrayList<SearchGoodsText>?,
) : BaseResponse() {
        data class SearchGoodsText(
                var goodsName: String?,
                var modelName0: String?,
                var modelName1: String?,
                var modelName2: String?,
        )
}
