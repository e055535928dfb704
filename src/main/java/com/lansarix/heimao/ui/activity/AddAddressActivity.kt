/*
 * Shows a form for a delivery address and sends it to the server, either as a new address or as an
 * edit of an existing one. initData fills the form from an Address parcelable passed under
 * "key_address_detail". When that parcelable is present, submitForm uses the edit call instead of
 * the add call. The region fields province, city and county come either from that parcelable or
 * from onAddressSelected after the BottomDialog picker returns. submitForm validates the inputs,
 * opens a progress dialog and passes it to submitAddress or updateAddress, which dismiss it when
 * the server answers or the call fails.
 */
package com.lansarix.heimao.ui.activity

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.AddAddressRequest
import com.lansarix.heimao.bean.response.AddressListResponse
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.InputValidator
import com.lansarix.heimao.tools.LogUtils

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber

class AddAddressActivity : BaseActivity(), OnAddressSelectedListener {
    private var picker: BottomDialog? = null
    /**
     * Label text from the home, company or school string resources, sent unchanged in the request;
     * it stays null for a new address until a tag button is tapped.
     */
    private var tabs: String? = null
    /**
     * Set in initData; highlightTab dereferences it with !!, so highlightTab must not run before
     * initData.
     */
    private var tabViews: List<TextView>? = null
    private var address: AddressListResponse.Address? = null
    private var province: String? = null
    private var city: String? = null
    private var county: String? = null
    private var street: String? = null

    /**
     * Matches by view id, so the given view gets the yellow fill and the other two get the gray
     * stroke drawable, leaving exactly one tab highlighted.
     */
    private fun highlightTab(v: TextView) {
        tabViews!!.forEach {
            if (it.id == v.id) {
                //设置选中的标签
                it.backgroundColor = getCompatColor(R.color.theme_yellow)
            } else {
                it.backgroundResource = R.drawable.shape_gray_stroke
            }
        }
    }

    private fun submitAddress(request: AddAddressRequest, dialog: Dialog) {
        ApiClient.addAddress(this, request, object : Subscriber<BaseResponse>() {
            fun handleResponse(response: BaseResponse?) {
                dialog.dismiss()
                // Success means the code equals the string "200"; a null response counts as
                // failure and shows a toast with a null message.
                if ("200" == response?.code) {
                    //地址添加成功
                    // The result is set only while ConfirmOrderActivity is on the stack. It
                    // carries the request just submitted under the same key that initData reads.
                    if (ActivityStack.findActivity(ConfirmOrderActivity::class.java) != null) {
                        val intent = Intent()
                        intent.putExtra("key_address_detail", request)
                        // The result code passed here is the value from
                        // ConfirmOrderActivity.getRequestAddAddress().
                        setResult(ConfirmOrderActivity.getRequestAddAddress(), intent)
                    }
                    finish()
                } else {
                    showToast(response?.msg)
                }
            }

            override fun onCompleted() {}

            // On an error the dialog closes and only a log line is written, so the activity stays
            // open with the user's input intact.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("addAddress")
                dialog.dismiss()
            }

            override fun onNext(t: BaseResponse?) {
                handleResponse(t)
            }
        })
    }

    private fun updateAddress(request: AddAddressRequest, dialog: Dialog) {
        ApiClient.editAddress(this, request, object : Subscriber<BaseResponse>() {
            fun handleResponse(response: BaseResponse?) {
                dialog.dismiss()
                // Unlike submitAddress, a successful edit finishes without setting any result.
                if ("200" == response?.code) {
                    //地址编辑成功
                    finish()
                } else {
                    showToast(response?.msg)
                }
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("updateAddress")
                dialog.dismiss()
            }

            override fun onNext(t: BaseResponse?) {
                handleResponse(t)
            }
        })
    }

    private fun showAddressPicker() {
        picker = BottomDialog(this)
        picker?.setOnAddressSelectedListener(this)
        picker?.show()
    }

    /**
     * Checks run in field order and stop at the first failure: consignee, phone, district label,
     * then detail. InputValidator reports its own message, so no toast is shown here for the
     * phone.
     */
    private fun submitForm() {
        val consignee = findViewById<EditText>(R.id.et_consignee).text.toString().trim()//收货人
        val contactMode = findViewById<EditText>(R.id.et_contact_mode).text.toString().trim()//手机号/固话
        val addressDetail = findViewById<EditText>(R.id.et_address_detail).text.toString().trim()//收货地址详情
        if (TextUtils.isEmpty(consignee)) {
            showToastResource(R.string.consignee_no_empty)
            return
        }

        if (!InputValidator.validatePhone(this, contactMode)) {
            return
        }

        // This checks the displayed label, not the province, city and county fields; if the picker
        // returns only empty names, the label is empty and the form is rejected.
        val district = findViewById<TextView>(R.id.tv_district).text.toString().trim()//所在地区
        if (TextUtils.isEmpty(district)) {
            showToastResource(R.string.county_no_empty)
            return
        }

        if (TextUtils.isEmpty(addressDetail)) {
            showToastResource(R.string.address_detail_no_empty)
            return
        }

        val dialog = indeterminateProgressDialog(R.string.commit_)
        // addressId is null for a new address. The street from the picker appears only in the
        // district label; the request carries province, city and county.
        val request = AddAddressRequest(address?.addressId, consignee, contactMode, province, city, county, addressDetail, null, null, tabs)
        // A non-null address means the screen was opened with an existing address, so the server
        // is asked to edit it.
        if (address != null) {
            //编辑地址
            updateAddress(request, dialog)
        } else {
            //添加地址
            submitAddress(request, dialog)
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_add_address)
        com.b.a.a.a(this)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleResource(R.string.receive_goods_address)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_save).onClick {
            submitForm()
        }

        findViewById<LinearLayout>(R.id.ll_district).onClick {
            showAddressPicker()
        }

        findViewById<TextView>(R.id.tv_home).onClick {
            tabs = getString(R.string.home)
            highlightTab(findViewById(R.id.tv_home))
        }

        findViewById<TextView>(R.id.tv_company).onClick {
            tabs = getString(R.string.company)
            highlightTab(findViewById(R.id.tv_company))
        }

        findViewById<TextView>(R.id.tv_school).onClick {
            tabs = getString(R.string.school)
            highlightTab(findViewById(R.id.tv_school))
        }
    }

    override fun initData() {
        tabViews = listOf<TextView>(findViewById(R.id.tv_home), findViewById(R.id.tv_company), findViewById(R.id.tv_school))

        // With no extras, or no parcelable under this key, the form stays blank and saving adds a
        // new address.
        address = intent.extras?.getParcelable("key_address_detail")
        if (address != null) {
            province = address?.province
            city = address?.city
            county = address?.area
            tabs = address?.tabs
            findViewById<EditText>(R.id.et_consignee).setText(address?.name)
            findViewById<EditText>(R.id.et_contact_mode).setText(address?.telno)
            // The parts are joined with single spaces and no trailing space; for example province
            // "A", city "B", county "C" gives "A B C".
            findViewById<TextView>(R.id.tv_district).text = province + " " + city + " " + county
            findViewById<EditText>(R.id.et_address_detail).setText(address?.detailAddress)
            // The stored tag is compared with the current string resources. Any other value,
            // including null, highlights home, while tabs keeps the stored value.
            val textView = when (address?.tabs) {
                getString(R.string.home) -> {
                    findViewById<TextView>(R.id.tv_home)
                }
                getString(R.string.company) -> {
                    findViewById<TextView>(R.id.tv_company)
                }
                getString(R.string.school) -> {
                    findViewById<TextView>(R.id.tv_school)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_home)
                }
            }
            highlightTab(textView)
        }
    }

    /**
     * Each level overwrites its field even when the picker passes null, so a new selection never
     * mixes with earlier levels.
     */
    override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
        picker?.dismiss()
        this.province = province?.name
        this.city = city?.name
        this.county = county?.name
        this.street = street?.name

        // Each non-empty part is appended with a trailing space; for example province "X", city
        // "Y", empty county and null street give "X Y ". The trim in submitForm strips that space
        // before the emptiness check.
        val sbAddress = StringBuffer()
        if (!TextUtils.isEmpty(this.province)) {
            sbAddress.append(this.province + " ")
        }

        if (!TextUtils.isEmpty(this.city)) {
            sbAddress.append(this.city + " ")
        }

        if (!TextUtils.isEmpty(this.county)) {
            sbAddress.append(this.county + " ")
        }

        if (!TextUtils.isEmpty(this.street)) {
            sbAddress.append(this.street + " ")
        }
        findViewById<TextView>(R.id.tv_district).text = sbAddress.toString()
    }
}
