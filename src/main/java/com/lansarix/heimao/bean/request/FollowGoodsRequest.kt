/*
 * Pairs a nullable type string with a non-null list of GrmId entries, each holding a grmId and a
 * specification.
 */
package com.lansarix.heimao.bean.request

import java.util.ArrayList

data class FollowGoodsRequest(
    var type: String?,
    var goodsList: ArrayList<GrmId>,
) : BaseRequest() {

    data class GrmId(
        var grmId: String?,
        var specification: String?
    )
}
