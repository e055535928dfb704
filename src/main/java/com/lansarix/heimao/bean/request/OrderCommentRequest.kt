/*
 * Order comment request carrying a rating level, text and the grmId of each goods item.
 */
package com.lansarix.heimao.bean.request

data class OrderCommentRequest(
    var type:String?,
    var orderId:String?,
    var level:Int?,
    var content:String?,
    var goodsList:ArrayList<GrmId>?
): BaseRequest() {
    data class GrmId(
        var grmId:String?
    )
}
