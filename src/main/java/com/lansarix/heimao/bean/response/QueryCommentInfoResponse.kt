package com.lansarix.heimao.bean.response

import java.util.ArrayList

data class QueryCommentInfoResponse(
    var info:ArrayList<CommentInfo>
): BaseResponse() {
    /**
     * Every field is a nullable String, including level and the ids. Images come as six fixed
     * slots, picture0 to picture5, and any slot may be null.
     */
    data class CommentInfo(
        var userCode: String?,//		用户名
        var productId: String?,//	商品编号
        var content: String?,	//评论内容
        var picture0: String?,//	评论图片0
        var picture1: String?,//	评论图片1
        var picture2: String?,	//评论图片2
        var picture3: String?,	//评论图片3
        var picture4: String?,	//评论图片4
        var picture5: String?,//	评论图片5
        var level: String?,//	积分等级
        var billNo: String?,	//帐单号
        var appraiseId: String?,//	评论id
        var detailTigs: String?,//	评论标签
        var specification: String?,//	客户购买的规格
        var pictureUrl: String?,//	图片地址
        var orderId: String?,//	订单号
        var killCode: String?,//		销售人员账号
        var manyColor: String?//	多颜色
    )
}
