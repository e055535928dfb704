package com.lansarix.heimao.bean.request

/**
 * If type is omitted it defaults to "0", the successful-invitations filter.
 */
data class NewcomerInvitationRequest(
    var type: String? = "0" //0: 成功 1： 失效  3 ： 未邀请
) : BaseRequest()
