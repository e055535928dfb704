/*
 * Binds each address record into an item_address row with name, phone, an optional label, the
 * joined location and a default-selection icon. Taps on the default, edit and delete areas are
 * registered as child clicks, so the hosting screen handles them through the adapter's child-click
 * listener.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.AddressListResponse

class AddressAdapter(private val context: Context?, private val addresses: ArrayList<AddressListResponse.Address>?)
    : BaseQuickAdapter<AddressListResponse.Address, BaseViewHolder>(R.layout.item_address, addresses) {
    override fun convert(helper: BaseViewHolder, item: AddressListResponse.Address) {
        bindAddress(helper, item)
    }

    private fun bindAddress(helper: BaseViewHolder, item: AddressListResponse.Address) {
        // Parts are joined with single spaces in province, city, area, detail order, e.g.
        // Zhejiang, Hangzhou, Xihu, No. 1 gives "Zhejiang Hangzhou Xihu No. 1".
        val address = item.province + " " + item.city + " " + item.area + " " + item.detailAddress
        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_phone, item.telno)
            .setText(R.id.tv_label, item.tabs)
            .setText(R.id.tv_address, address)
            .setVisible(R.id.tv_label, !(item.tabs.isNullOrEmpty()))
            .setImageResource(R.id.iv_default, if (item.isDefault == "1") R.mipmap.icon_select_pre else R.mipmap.icon_select)
            .addOnClickListener(R.id.ll_default)
            .addOnClickListener(R.id.ll_edit)
            .addOnClickListener(R.id.ll_delete)
    }
}
