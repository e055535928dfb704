/*
 * Paged message-list query: page and rows may be null, isUnRead cannot.
 */
package com.lansarix.heimao.bean.request

data class MessageListRequest(
    var page: Int?,
    var rows: Int?,
    var isUnRead: Int
) : BaseRequest()
