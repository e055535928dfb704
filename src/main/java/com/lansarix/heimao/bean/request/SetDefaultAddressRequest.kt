/*
 * Names the address to be made the user's default.
 */
package com.lansarix.heimao.bean.request

data class SetDefaultAddressRequest(
    var addressId: String?
): BaseRequest()
