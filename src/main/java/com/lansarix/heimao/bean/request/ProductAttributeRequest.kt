/*
 * Attribute lookup request for one product, identified by goodsId and grmId.
 */
package com.lansarix.heimao.bean.request

data class ProductAttributeRequest(
    var goodsId:String?,
    var grmId: String?
):BaseRequest()
