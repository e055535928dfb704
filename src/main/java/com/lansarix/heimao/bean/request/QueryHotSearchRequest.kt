/*
 * Hot search query with type defaulting to "0"; it does not extend BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class QueryHotSearchRequest(
    var type:String?="0"
)
