/*
 * Carries a single nullable phoneNumber string as a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

data class CheckPhoneNummberRequest(
    var phoneNumber:String?
): BaseRequest()
