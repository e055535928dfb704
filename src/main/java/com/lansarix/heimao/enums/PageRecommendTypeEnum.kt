package com.lansarix.heimao.enums

/**
 * 首页推荐列表  推荐类型*/
enum class PageRecommendTypeEnum(var type: String) {
    /**查询商品列表*/
    QUERY_GOODS_HOME("9"),
    /**商品详情底部*/
    QUERY_GOODS_DETAIL("10"),
    /**
     * The codes are the strings "9" and "10", not positions in the enum.
     */
    ;

}
