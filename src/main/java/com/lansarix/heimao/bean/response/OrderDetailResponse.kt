package com.lansarix.heimao.bean.response

import java.util.ArrayList

/**
 * Each of the three parts may be null, so a reader must null-check every list and the detail block
 * before use. The lists are typed as ArrayList rather than List.
 */
data class OrderDetailResponse(var goodslist: ArrayList<Goods>?, var insureList: ArrayList<Insure>?, var detailInfo: OrderDetail?):
        BaseResponse() {

    /**
     * Money fields here are strings and must be parsed before any arithmetic. payTimeDiff and
     * shipTimeDiff are the only numeric fields. createTime and createDate are separate fields, so
     * reading one does not fill the other.
     */
    data class OrderDetail(
            var id: String?, // id
            var quantity: String?, // 数量
            var grmId: String?, // 产品id
            var userId: String?, // id
            var source: String?, // 来源
            var payAmount: String?, // 订单支付总金额
            var totalInsure: String?, // 保险费用总计
            var totalAmount: String?, // 订单总金额
            var totalFreight: String?, // 订单总运费
            var totalDiscount: String?, // 订单减免总金额
            var payType: String?, // 支付方式
            var billNo: String?, // 单号
            var status: String?, // 订单状态
            var payStatus: String?, // 支付状态
            var privliegeId: String?, // 折扣券ids
            var trackNumber: String?, // 快递单号
            var acceptName: String?, // 收货人姓名
            var acceptTelno: String?, // 收货人手机号
            var acceptAddress: String?, // 收货人地址
            var createTime: String?, // 创建时间
            var updateTime: String?, // 更新时间
            var cancelOrderReason: String?, // 取消订单原因
            var createDate: String?, // 创建时间
            var cancelOrderTime: String?, // 取消时间
            var payTime: String?, // 付款时间
            var shipmentsTime: String?, // 发货时间
            var finishTime: String?,// 完成时间
            var payTimeDiff: Long?,
            var shipTimeDiff: Long?

    )

    /**
     * Each item carries its own copy of many order-level fields. Data-class equality compares all
     * of them, so two items differing only in updateTime are unequal.
     */
    data class Goods(
        var commentStatus: String?, // 评论状态
        var manyColor: String?,
        var id: String?, // id
        var killCode: String?,
        var quantity: String?, // 数量
        var grmId: String?, // 产品id
        var userId: String?, // id
        var pictureUrl: String?, // 订单图片
        var detailTigs: String?,
        var specification: String?, // 产品规格
        var source: String?, // 来源
        var partNumber: String?, // 零件编号
        var partPrice: String?, // 零件价格
        var totalAmount: String?, // 订单总金额
        var payAmount: String?, // 订单支付总金额
        var payType: String?, // 支付方式
        var billNo: String?, // 单号
        var status: String?, // 订单状态
        var payStatus: String?, // 支付状态
        var privliegeId: String?, // 折扣券ids
        var trackNumber: String?, // 快递单号
        var acceptName: String?, // 收货人姓名
        var acceptTelno: String?, // 收货人手机号
        var acceptAddress: String?, // 收货人地址
        var quota: String?, // 定额
        var createTime: String?, // 创建时间
        var updateTime: String?, // 更新时间
        var costPrice: String?, // 成本价格
        var cancelOrderReason: String?, // 取消订单原因
        var createDate: String?, // 创建日期
        var cancelOrderTime: String?, // 取消时间
        var payTime: String?, // 付款时间
        var shipmentsTime: String?, // 发货时间
        var finishTime: String?// 完成时间
    )

    /**
     * year and month are separate nullable strings. itemAmount and itemAmountFormat are
     * independent fields, and neither is derived here.
     */
    data class Insure(
            var giid: String?, // id
            var ibsItemId: String?, // ibsid
            var itemCode: String?, // 险种编号
            var productId: String?, // 产品id
            var productCode: String?, // 产品编号
            var productName: String?, // 产品名称
            var itemAmountFormat: String?,
            var remarkName: String?, // 备注名
            var insureName: String?, // 保险名
            var itemAmount: String?,
            var price: String?, // 价格
            var insureIds: String?, // 险种id
            var userId: String?, // id
            var year: String?, // 年
            var month: String?, // 月
            var quantity: String?,// 数量
            var validLaterDays: String?
    )
}
