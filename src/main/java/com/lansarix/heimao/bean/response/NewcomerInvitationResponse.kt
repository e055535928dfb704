package com.lansarix.heimao.bean.response

/**
 * 新手邀请海报信息Response
 */
data class NewcomerInvitationResponse(

    /**
     * 标题
     */
    var title: String?,

    /**
     * 副标题
     */
    var childTitle: String?,

    /**
     * 海报地址
     */
    var pictrueURL: String?,

    /**
     * 邀请码
     */
    var inviteCode: String?,

    /**
     * 海报操作按钮的URL地址
     */
    var opertionUrl: String?

) : BaseResponse()
