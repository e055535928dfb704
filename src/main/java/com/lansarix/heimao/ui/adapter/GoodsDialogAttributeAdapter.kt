/*
 * Lists a product's attributes in the goods configuration dialog, one row per attribute, with that
 * attribute's values shown as tags in a TagFlowLayout. Each row preselects the value the current
 * product has, found through productDetail's attributeList at the same position. Tapping a tag
 * shows the progress bar, rebuilds the full list of attribute value ids with the tapped value in
 * place of this row's value, and sends it through ApiClient.switchProductAttribute.
 * GoodsConfigDialog.SwitchAttributeSubscriber handles the response. The context must be a
 * GoodsInfoActivity.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.SwitchProductAttributeRequest
import com.lansarix.heimao.bean.response.ProductAttributeResponse
import com.lansarix.heimao.bean.response.ProductDetailResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.GoodsConfigDialog
import com.lansarix.heimao.tools.ProductAttributeHelper
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class GoodsDialogAttributeAdapter(val context: Context?, val attributeResponse: ProductAttributeResponse?,
                                  val productDetail: ProductDetailResponse?,
                                  val progressBar: MaterialProgressBar?)
    : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_goods_dialog_attribute,
        attributeResponse?.list) {

    protected fun bindAttribute(helper: BaseViewHolder, item: ProductAttributeResponse.Attribute) {
        helper.setText(R.id.tv_attribute_name, item.attrName)

        val flowLayout = helper.getView<TagFlowLayout>(R.id.tag_attribute)
        val values = item.hmAttributeVal?.map { it.attrVal }
        flowLayout.adapter = TagTextAdapter(context, flowLayout, values as ArrayList<String>?)

        // 当前的商品属性：
        // Row positions must line up with productDetail's attributeList, so the same index names
        // the same attribute.
        val productAttribute = productDetail?.info?.attributeList?.get(helper.layoutPosition)
        // findAttributeValueIndex returns the index of the product's current value among this
        // attribute's values. That index becomes the only selected tag.
        val selectedIndex = ProductAttributeHelper.findAttributeValueIndex(item.hmAttributeVal, productAttribute)
        flowLayout.adapter.setSelectedList(*intArrayOf(selectedIndex))

        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, tagPosition: Int, parent: FlowLayout?): Boolean {
                progressBar?.visibility = View.VISIBLE
                // Keeps the highlight on the current value selectedIndex. The tapped position is
                // handed to the subscriber along with the layout.
                flowLayout?.adapter?.setSelectedList(setOf(selectedIndex))

                val sb = StringBuffer()
                // Walks every attribute position in order, so the id string has one entry per
                // attribute. This row contributes the tapped value and every other row contributes
                // the product's current value. For example, with three attributes and tag 2 tapped
                // in row 1, the string is current0,tapped,current2.
                for (position in attributeResponse?.list?.indices!!) {
                    if (helper?.layoutPosition == position){
                        sb.append(attributeResponse?.list?.get(position)?.hmAttributeVal?.get(tagPosition)?.attrValId)
                                .append(",")
                    } else {
                        sb.append(productDetail?.info?.attributeList?.get(position)?.attrValId)
                                .append(",")
                    }
                }
                // Removes the trailing comma that the loop appends after the last id.
                sb.delete(sb.length - 1, sb.length)
                val activity = context as GoodsInfoActivity
                // The request carries grmId, the joined value ids, productId and the product type
                // held by the activity.
                val request = SwitchProductAttributeRequest(
                        productDetail?.info?.grmId,
                        sb.toString(),
                        productDetail?.info?.productId,
                        activity.productDetail?.type)

                ApiClient.switchProductAttribute(activity, request,
                        GoodsConfigDialog.SwitchAttributeSubscriber(activity, progressBar, flowLayout, tagPosition))
                return true
            }
        })
    }
    override fun convert(holder: BaseViewHolder, item: Any?) =
            bindAttribute(holder, item as ProductAttributeResponse.Attribute)
}
