/*
 * Nullable string fields naming a product, one of its attribute values and a type.
 */
package com.lansarix.heimao.bean.request

data class SwitchProductAttributeRequest(
    var grmId:String?,
    var attrValId:String?,
    var productId :String?,
    var type :String?,
)
