package com.lansarix.heimao.enums

/** 购物车数量增减: sent as AddOrEditCartRequest.Goods.isAdd */
enum class AddCartTypeEnum(var type: Int) {
    /** 增加 */
    ADD(1),
    /** 减少 */
    MINUS(0),
    ;
}
