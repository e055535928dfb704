package com.lansarix.heimao.bean.response

/**
 * 全部评论. total is the page count; the two counts are shown as tab texts.
 */
data class AllCommentResponse(
    var totalCommentNum: String?,
    var pictureNum: String?,
    var info: ArrayList<ProductDetailResponse.GoodsRate>?,
    var total: Int?
) : BaseResponse()
