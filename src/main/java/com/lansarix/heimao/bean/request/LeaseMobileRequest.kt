/*
 * Holds nullable page and rows integers plus a categoryId string, and does not extend BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class LeaseMobileRequest(
    var page: Int?,
    var rows: Int?,
    var categoryId: String?,
)
