package com.lansarix.heimao.enums

/** 推送消息类型: the numeric "type" extra of a push */
enum class PushTypeEnum(var type: Int) {
    /** 订单消息 */
    ORDER_MESSAGE(0),
    /** 活动消息 */
    ACTIVITY_MESSAGE(1),
    /** 领取优惠券 */
    RECEIVE_COUPON_MESSAGE(2),
    /** 优惠券即将到期 */
    DEADLINE_COUPON_MESSAGE(3),
    /** 美洽消息 */
    MEIQIA_MESSAGE(4),
    ;
}
