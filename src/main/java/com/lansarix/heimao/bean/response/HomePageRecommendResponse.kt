/*
 * Wraps a nullable list of recommended items, reusing HomePagePictureResponse.Banner as the item
 * type.
 */
package com.lansarix.heimao.bean.response

import java.util.ArrayList

data class HomePageRecommendResponse(
    var list: ArrayList<HomePagePictureResponse.Banner>?
) : BaseResponse()
