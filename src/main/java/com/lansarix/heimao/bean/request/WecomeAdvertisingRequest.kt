/*
 * Request body holding an integer dataSource, on top of BaseRequest.
 */
package com.lansarix.heimao.bean.request

data class WecomeAdvertisingRequest (
    var dataSource: Int
):BaseRequest()
