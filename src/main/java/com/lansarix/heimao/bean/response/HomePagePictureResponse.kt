/*
 * Holds home page picture data as nullable banner and category lists on top of BaseResponse, with
 * nested item types whose fields are all nullable strings.
 */
package com.lansarix.heimao.bean.response

import java.util.ArrayList

data class HomePagePictureResponse(
    var bannerList: ArrayList<Banner>?,
    var categoryList: ArrayList<Category>?
) : BaseResponse() {

    /**
     * Even sort and isDetail are text here, so callers must parse them before numeric or boolean
     * use.
     */
    data class Banner(
        var pictureId: String?,
        var pictureName: String?,
        var pictureUrl: String?,
        var picPathUrl: String?,
        var grmId: String?,
        var descript: String?,
        var sort: String?,
        var isDetail: String?
    )

    data class Category(
        var categoryId: String?,
        var categoryName: String?,
        var photoUrl: String?,
        var sort: String?,
        var pathUrl: String?,
        var type: String?
    )
}
