package com.lansarix.heimao.enums

/** 广告位置: sent as WecomeAdvertisingRequest.dataSource */
enum class WecomeAdvertEnum(var type: Int) {
    /** 启动页广告 */
    SPLASH(0),
    /** 首页弹窗广告 */
    HOME(1),
    ;
}
