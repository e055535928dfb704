/*
 * Response that carries the unread message count on top of BaseResponse.
 */
package com.lansarix.heimao.bean.request

import com.lansarix.heimao.bean.response.BaseResponse

data class UnreadMessageResponse(
    var count: Int
) : BaseResponse()
