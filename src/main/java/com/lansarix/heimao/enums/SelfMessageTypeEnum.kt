package com.lansarix.heimao.enums

/** 个人消息类型: SingleMessageListResponse.SingleMessage.type */
enum class SelfMessageTypeEnum(var type: Int) {
    /** 订单消息 */
    ORDER(0),
    /** 优惠券消息 */
    COUPON(1),
    ;
}
