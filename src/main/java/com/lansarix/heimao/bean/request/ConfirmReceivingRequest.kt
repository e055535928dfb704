/*
 * Groups nullable orderId, grmId, billNo and type strings into one BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class ConfirmReceivingRequest(
    var orderId: String?,
    var grmId: String?,
    var billNo: String?,
    var type: String?,
) : BaseRequest()
