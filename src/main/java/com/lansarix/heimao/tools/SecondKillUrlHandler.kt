/*
 * Pulls grmId, killCode and type from a seckill link's query and opens the goods detail screen
 * with them.
 */
package com.lansarix.heimao.tools

import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.ui.activity.BaseActivity

object SecondKillUrlHandler {

    fun handleSecondKillUrl(activity: BaseActivity, url: String) {

        // Expects the order grmId, killCode, type. For example, "...?grmId=12&killCode=ab&type=1"
        // gives 12, ab and 1. If "&killCode=" or "&type=" is absent, the end index is -1 and
        // substring throws.
        val grmId = url.substring(url.indexOf("grmId=") + "grmId=".length, url.indexOf("&killCode="))
        val killCode = url.substring(url.indexOf("killCode=") + "killCode=".length, url.indexOf("&type="))
        val type = url.substring(url.indexOf("type=") + "type=".length, url.length)
        LogUtils.logInfo("grmId->$grmId, killCode->$killCode, type->$type")

        val request = ProductDetailRequest(grmId, type, killCode)
        Navigator.openGoodsInfo(activity, request)
    }
}
