/*
 * Wraps a non-null list of RecommendResponse.ActivityKill items within BaseResponse.
 */
package com.lansarix.heimao.bean.response

data class RecommendGoodsResponse(
    var goodsList: ArrayList<RecommendResponse.ActivityKill>
) : BaseResponse()
