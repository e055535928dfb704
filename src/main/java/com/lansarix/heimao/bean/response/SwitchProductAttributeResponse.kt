/*
 * Holds one product's goods details, its period list and its killActivity, reusing nested types
 * from ProductDetailResponse and RecommendResponse; every field may be null.
 */
package com.lansarix.heimao.bean.response

data class SwitchProductAttributeResponse(
    var info: GoodsDetail?,
    var periodInfo: java.util.ArrayList<ProductDetailResponse.Period>?,
    var killActivity: RecommendResponse.ActivityKill?
) : BaseResponse() {
    data class GoodsDetail(
        var grmId: String?,
        var productId: String?,
        var goodsId: String?,
        var detailPicutre1: String?,
        var quantity: String?,
        var discount: String?,
        var discountPrice: String?,
        var costPrice: String?
    )
}
