/*
 * Holds a single nullable tracking number for a logistics lookup, extending BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class LogisticsInfoRequest(
    var trackNumber: String?
) : BaseRequest()
