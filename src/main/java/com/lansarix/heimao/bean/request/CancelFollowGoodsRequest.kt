/*
 * Pairs a grmId and type with login fields from BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class CancelFollowGoodsRequest(
    var grmId: String?,
    var type: String?
) : BaseRequest()
