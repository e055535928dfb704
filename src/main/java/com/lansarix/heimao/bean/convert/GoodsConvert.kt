/*
 * Turns recommendation goods into order-submission goods, one per input item in order, copying
 * grmId and specification, converting quantity to Int and keeping only each insure entry's giid.
 */
package com.lansarix.heimao.bean.convert

import com.lansarix.heimao.bean.request.SubmitNiceProductOrderRequest
import com.lansarix.heimao.bean.response.RecommendResponse

object GoodsConvert {

    fun convert(list: ArrayList<RecommendResponse.Goods>?): ArrayList<SubmitNiceProductOrderRequest.Goods> {
        val array = arrayListOf<SubmitNiceProductOrderRequest.Goods>()
        // A null input list gives an empty result rather than null.
        list?.forEach {
            val grmId = it.grmId
            val quantity = it.quantity?.toInt()
            val specification = it.specification
            val insureList = it.insureList?.map { l -> l.giid } as ArrayList<String>?
            array.add(SubmitNiceProductOrderRequest.Goods(grmId, quantity, specification, insureList))
        }
        return array
    }
}
