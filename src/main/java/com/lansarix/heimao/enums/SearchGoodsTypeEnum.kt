/*
 * Tags which feature opened the search page with a string code, and resolves a code back to its
 * constant.
 */
package com.lansarix.heimao.enums

/**
 * 应用功能，用来区分搜索页通过哪个功能跳入的，比如秒杀
 */
enum class SearchGoodsTypeEnum(var type: String?) {
    // 精品推荐
    NICE_PRODUCT("0"),
    // 欢乐购手机
    LEASE_MOBILE("1"),
    // 单品推荐
    SINGLE_PRODUCT_RECOMMEND("2"),
    // 优惠活动
    PREFERENTIAL_ACTIVITY("3"),
    // 秒杀
    SECOND_KILL("4"),
    // 首页入口
    HOME_SEARCH("");

    companion object {

        fun getSearchGoodsTypeEnum(type: String?): SearchGoodsTypeEnum? {
            for (item in values()) {
                // Kotlin == compares string contents, so a null argument matches nothing and
                // returns null.
                if (item.type == type) {
                    return item
                }
            }
            return null
        }
    }
}
