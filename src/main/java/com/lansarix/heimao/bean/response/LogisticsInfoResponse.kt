/*
 * Models a logistics tracking reply on top of BaseResponse: a shipment record holding a list of
 * trace events, plus separate goods details, with every field nullable.
 */
package com.lansarix.heimao.bean.response

data class LogisticsInfoResponse(
    var info: LogisticsInfo?,
    var goodsInfo: GoodsInfo?
) : BaseResponse() {

    data class LogisticsInfo(
        var logisticCode: String?,
        var orderCode: String?,
        var shipperCode: String?,
        var state: String?,
        var eBusinessID: String?,
        var reason: String?,
        var traces: ArrayList<Trace>?
    ) {
        /**
         * One tracking event; acceptTime is kept as a raw String and is not parsed.
         */
        data class Trace(
            var acceptTime: String?,
            var acceptStation: String?,
            var remark: String?
        )
    }

    data class GoodsInfo(
        var trackTelphone: String?,
        var trackNo: String?,
        var picUrl: String?,
        var trackCompany: String?
    )
}
