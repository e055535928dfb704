package com.lansarix.heimao.bean.response

/**
 * 租赁手机列表. The banners have the same shape as the home page banners; total is the page
 * count.
 */
data class LeaseMobileResponse(
    var bannerList: ArrayList<RecommendResponse.Banner>?,
    var info: ArrayList<Goods>?,
    var total: Int?
) : BaseResponse() {

    /**
     * discountPrice is the monthly rent, shown as text.
     */
    data class Goods(
        var grmId: String?,
        var killCode: String?,
        var goodsName: String?,
        var thumbnaiPricture: String?,
        var discountPrice: String?
    )
}
