/*
 * Keyword search whose defaults are type "0", page 1 and Int.MAX_VALUE rows.
 */
package com.lansarix.heimao.bean.request

data class SearchGoodsRequest(
    var keywords: String?,
    var type: String? = "0",
    var rows: Int? = Int.MAX_VALUE,
    var page: Int? = 1
)
