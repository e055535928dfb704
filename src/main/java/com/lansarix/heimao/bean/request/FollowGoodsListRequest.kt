/*
 * Holds nullable rows and page integers as a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class FollowGoodsListRequest(
    var rows: Int?,
    var page: Int?
) : BaseRequest()
