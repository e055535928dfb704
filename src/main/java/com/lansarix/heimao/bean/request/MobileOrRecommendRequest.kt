/*
 * Search parameters as three nullable strings, and unlike its siblings not a BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class MobileOrRecommendRequest(
    var categoryId: String?,
    var source: String?, // 搜索来源:0-默认搜索(首页)、1-降价标签搜索、2-热销榜标签搜索
    var type: String?
)
