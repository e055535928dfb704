/*
 * Page number and row count of a recommended goods query.
 */
package com.lansarix.heimao.bean.request

data class RecommendGoodsRequest(
    var page: Int,
    var rows: Int
): BaseRequest()
