/*
 * Holds a nullable list of plain string entries inside a BaseRequest subtype.
 */
package com.lansarix.heimao.bean.request

import java.util.ArrayList

data class DeleteCartRequest (
    var goodsList:ArrayList<String>?
): BaseRequest()
