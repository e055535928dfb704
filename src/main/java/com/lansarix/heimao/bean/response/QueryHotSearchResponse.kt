/*
 * Holds a hot-search response as a list of entries, each wrapping one search text.
 */
package com.lansarix.heimao.bean.response

import java.util.ArrayList

data class QueryHotSearchResponse(
    var hotList:ArrayList<HotSearchWord>
):BaseResponse() {
    data class HotSearchWord(
        var searchContent:String
    )
}
