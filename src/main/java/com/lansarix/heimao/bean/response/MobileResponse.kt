/*
 * Models a mobile listing reply that reuses RecommendResponse's Banner and Goods types, with the
 * goods grouped under category names.
 */
package com.lansarix.heimao.bean.response

data class MobileResponse(
    var bannerList: ArrayList<RecommendResponse.Banner>?,
    var goodsList: ArrayList<GoodsInfo>?
) : BaseResponse() {
    data class GoodsInfo(
        var categoryName: String?,
        var list: ArrayList<RecommendResponse.Goods>?
    )
}
