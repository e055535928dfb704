package com.lansarix.heimao.bean.response

/**
 * Common part of every server reply: code is the string "200" on success, msg the text to show
 * otherwise. Open with a no-arg constructor so the data-class responses can extend it.
 */
open class BaseResponse {
    var code: String? = null
    var msg: String? = null
}
