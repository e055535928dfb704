/*
 * Holds a non-null goods list, each entry a nullable key and value string.
 */
package com.lansarix.heimao.bean.response

data class AddOrEditCartResponse (
    var goodsList:ArrayList<GoodsMap>
):BaseResponse(){
    data class GoodsMap(
        var key:String?,
        var value:String?
    )
}
