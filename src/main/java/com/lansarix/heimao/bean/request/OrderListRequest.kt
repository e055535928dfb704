/*
 * Paged order list request: page number, rows per page and status filter.
 */
package com.lansarix.heimao.bean.request

data class OrderListRequest(
    var page:Int?,
var rows:Int?,
var status:Int?
):BaseRequest()
