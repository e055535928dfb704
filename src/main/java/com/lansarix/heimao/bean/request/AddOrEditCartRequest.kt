/*
 * Pairs a type string with goods entries, each holding grmId, quantity, an isAdd flag and insure
 * list strings.
 */
package com.lansarix.heimao.bean.request

data class AddOrEditCartRequest(
    var type: String?,
    var goodsList: ArrayList<Goods>?
) : BaseRequest() {
    data class Goods(
        var detailTigs: String?,
        var grmId: String?,
        var quantity: Int?,
        var isAdd: Int?,
        var insureList: ArrayList<String>?
    )
}
