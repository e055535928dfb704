/*
 * Maps integer pay type codes to three payment methods, each with a display name, and the
 * companion lookup turns a code back into its constant.
 */
package com.lansarix.heimao.enums

/**
 * 支付方式
 */
enum class PayTypeEnum(var type: Int, var typeName: String) {
    // 微信支付
    WE_CHAT_PAY(0, "微信"),
    // 支付宝支付
    ALI_PAY(1, "支付宝"),
    // 乐分期支付
    HAPPY_BY_STAGES(2, "乐分期");

    companion object {
        fun getPayTypeEnum(type: Int?): PayTypeEnum? {
            for (payType in PayTypeEnum.values()) {
                // A null code, or one no constant holds (e.g. 5), falls through to null.
                if (type != null && payType.type == type) {
                    return payType
                }
            }
            return null
        }
    }
}
