/*
 * Carries a single nullable addressId string as a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class DeleteAddressRequest (
    var addressId:String?
): BaseRequest()
