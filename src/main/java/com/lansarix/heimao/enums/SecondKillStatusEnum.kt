package com.lansarix.heimao.enums

/**
 * 秒杀状态
 */
enum class SecondKillStatusEnum(var status: String) {
    // 未开始
    UNSTART("0"),
    // 开始
    STARTING("1"),
    // 结束
    FINISH("2");
}
