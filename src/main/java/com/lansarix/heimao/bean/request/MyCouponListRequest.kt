/*
 * Paged coupon query extending BaseRequest, where page, rows and status may be null.
 */
package com.lansarix.heimao.bean.request

data class MyCouponListRequest(
    var page: Int?,
    var rows: Int?,//每页个数
    var status: Int? //优惠券状态:0-可用优惠券列表、-1-不可用优惠券列表
) : BaseRequest()
