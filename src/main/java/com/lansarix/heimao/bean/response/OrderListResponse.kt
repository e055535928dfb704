package com.lansarix.heimao.bean.response

/**
 * 我的订单列表. total is the page count.
 */
data class OrderListResponse(
    var orderList: ArrayList<OrderInfo>?,
    var total: Int?
) : BaseResponse() {

    /**
     * One order. status is OrderStatusEnum's status as text; payAmount is shown as text.
     */
    data class OrderInfo(
        var orderId: String?, // 订单id
        var billNo: String?, // 单号
        var payAmount: String?, // 订单支付总金额
        var status: String?, // 订单状态
        var createDate: String?, // 创建时间
        var goodsList: ArrayList<OrderGoods>?
    ) {

        /**
         * One goods line of an order. Amounts and quantity are strings; source is
         * HomeClassifyEnum's type.
         */
        data class OrderGoods(
            var id: String?,
            var grmId: String?, // 产品id
            var source: String?, // 来源
            var detailTigs: String?,
            var manyColor: String?,
            var pictureUrl: String?, // 订单图片
            var specification: String?, // 产品规格
            var quantity: String?, // 数量
            var costPrice: String?,
            var totalAmount: String?, // 订单总金额
            var commentStatus: String?, // 评论状态
            var acceptAddress: String?, // 收货人地址
            var trackNumber: String? // 快递单号
        )
    }
}
