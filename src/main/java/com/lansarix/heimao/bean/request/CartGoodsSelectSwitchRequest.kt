/*
 * Holds a nullable list of SelectStatus entries, and each entry pairs a nullable grmId with a
 * nullable selection flag.
 */
package com.lansarix.heimao.bean.request

import java.util.ArrayList

data class CartGoodsSelectSwitchRequest(
    var goodsList: ArrayList<SelectStatus>?,
) : BaseRequest() {
    data class SelectStatus(
        var grmId: String?,
        var isSelect: Boolean?,
    )
}
