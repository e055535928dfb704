package com.lansarix.heimao.bean.response

/**
 * 商品属性: the attribute rows of the goods config dialog and the insurances offered with it.
 */
data class ProductAttributeResponse(
    var list: ArrayList<Attribute>?,
    var insuranceList: ArrayList<Insurance>?
) : BaseResponse() {

    /**
     * One attribute (e.g. colour) with its selectable values.
     */
    data class Attribute(
        var attrName: String?,
        var hmAttributeVal: ArrayList<AttributeVal>?
    ) {
        data class AttributeVal(
            var attrValId: String?,
            var attrVal: String?
        )
    }

    /**
     * An insurance offered with the goods. isChecked is client-only: whether the user picked it;
     * the checked giids go into the cart and order requests.
     */
    data class Insurance(
        var giid: String?,
        var productName: String?,
        var price: String?,
        var isChecked: Boolean = false
    )
}
