/*
 * Works on product attribute data. It finds where the detail's chosen attribute value sits in a
 * list of choices. It also joins the detail's attribute values into display strings, either
 * space-separated or comma-separated with a count and, for lease phones, an extended warranty
 * note.
 */
package com.lansarix.heimao.tools

import android.text.TextUtils
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.enums.HomeClassifyEnum

/**
 * 商品属性 工具 object
 */
object ProductAttributeHelper {
    /**
     * 从商品详情response数据中找到 该商品属性的index
     */
    fun findAttributeValueIndex(list: ArrayList<ProductAttributeResponse.Attribute.AttributeVal>?, attribute: ProductDetailResponse.GoodsDetail.Attribute?): Int {
        // 0 is returned for a null list, for no match, and for a match at the first position
        // alike.
        var index = 0
        if (list != null) {
            val idList = ArrayList<Int>()
            for (i in list.indices) {
                val attrValId = list[i]?.attrValId
                // TextUtils.equals treats two nulls as equal, so a null attribute or id matches
                // the first entry with a null attrValId.
                if (TextUtils.equals(attrValId, attribute?.attrValId)) {
                    idList.add(i)
                }
            }
            if (idList.isNotEmpty()) {
                // Only the first match is used; later duplicates are ignored.
                index = idList[0]
            }
        }
        return index
    }

    /**
     * 拼接成 24gb 256gb 黄色 库存充足 二手 这样以空格分隔的形式
     */
    fun joinAttributeValues(productDetail: ProductDetailResponse?): String {
        val attributeValues = StringBuffer()
        // Each value is followed by a space, so the result ends with a trailing space; a null
        // detail or attribute list gives an empty string.
        productDetail?.info?.attributeList?.forEach { attributeValues.append("${it.attrVal} ") }
        return attributeValues.toString()
    }

    /**
     * 拼接看起来24gb, 256gb, 黄色, 库存充足, 二手, 18件这样的形式
     */
    fun buildAttributeSummary(productDetail: ProductDetailResponse?, totalAttribute: Int): String {
        val attributeValues = StringBuffer()
        productDetail?.info?.attributeList?.forEach { attributeValues.append("${it.attrVal}, ") }
        // Example: values 24gb and 黄色 with a count of 18 give "24gb, 黄色, 18件".
        attributeValues.append("$totalAttribute" + "件")
        //如果该商品是租赁手机 sku 后面需加上延保服务
        if (TextUtils.equals(productDetail?.type, HomeClassifyEnum.LEASE_MOBILE.type)) {
            attributeValues.append(", 延保服务")
        }
        return attributeValues.toString()
    }
}
