/*
 * Comment lookup request keyed by order id and goods grmId.
 */
package com.lansarix.heimao.bean.request

data class QueryCommentInfoRequest(
    var orderId:String?,
    var grmId:String?
):BaseRequest()
