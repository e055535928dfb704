/*
 * Shows the user's shipping addresses from the server and lets them add, edit or delete one, or
 * mark one as default. When a ConfirmOrderActivity is on the activity stack, tapping an address
 * returns it as a result. loadAddressList is the one refresh path: initData, onRestart and every
 * successful delete or set-default response call it. The first successful load builds the adapter
 * and registers this activity as its item and child-click listener, so later loads only swap the
 * data. Each request logs a thrown error, and shows the server's msg as a toast when the code
 * isn't "200".
 */
package com.lansarix.heimao.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.AddressListResponse
import com.lansarix.heimao.bean.response.BaseResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.ui.adapter.AddressAdapter
import kotlinx.android.synthetic.main.activity_address_list.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import rx.Subscriber

class AddressListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private var adapter: AddressAdapter? = null
    private var addressList: ArrayList<AddressListResponse.Address>? = null

    override fun setLayout() {
        setContentView(R.layout.activity_address_list)
    }

    override fun setupTitleBar() {
        super.bindTitleBarViews()
        super.setTitleText("我的收货地址")
        rv_address_list.layoutManager = LinearLayoutManager(context)
    }

    override fun initListeners() {
        tv_add_address.onClick {
            // No extras are passed here, so AddAddressActivity starts empty; returning from it
            // triggers onRestart, which reloads the list.
            startActivity<AddAddressActivity>()
        }
    }

    override fun initData() {
        loadAddressList()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped row's Address is resolved once, before branching on which child view inside
        // the row was clicked.
        val address = adapter?.getItem(position) as AddressListResponse.Address
        when(view?.id) {
            R.id.ll_default -> requestSetDefaultAddress(address.addressId)

            // Editing reuses the add screen and passes the address under "key_address_detail"; the
            // list is not refreshed here but in onRestart after that screen closes.
            R.id.ll_edit -> startActivity<AddAddressActivity>("key_address_detail" to address)

            // Deleting asks for confirmation first; the no button only dismisses the dialog, and
            // only the yes button sends the request.
            R.id.ll_delete -> alert(R.string.ask_delete) {
                noButton {

                }
                yesButton {
                    requestDeleteAddress(address.addressId)
                }
            }.show()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only return a selection when the list was opened from the order confirmation screen
        if (ActivityStack.findActivity(ConfirmOrderActivity::class.java) != null) {
            val intent = Intent()
            // Uses the same "key_address_detail" extra as the edit action and passes the tapped
            // address as a Parcelable. The result code is ConfirmOrderActivity.getRequestChooseAddress(),
            // and finishing returns straight to the order screen.
            intent.putExtra("key_address_detail", adapter?.getItem(position) as AddressListResponse.Address)
            setResult(ConfirmOrderActivity.getRequestChooseAddress(), intent)
            finish()
        }
    }

    private fun requestDeleteAddress(addressId: String?) {
        ApiClient.deleteAddress(this, addressId, object : Subscriber<BaseResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("deleteAddress:${e?.message}")
            }

            override fun onNext(t: BaseResponse?) {
                // Success is a string comparison against "200"; on success the whole list is
                // fetched again rather than removing the row locally.
                if (t?.code == "200") {
                    loadAddressList()
                }
                else {
                    showToast(t?.msg)
                }
            }
        })
    }

    private fun requestSetDefaultAddress(addressId: String?) {
        ApiClient.setDefaultAddress(this, addressId, object : Subscriber<BaseResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("setDefaultAddress:${e?.message}")
            }

            override fun onNext(t: BaseResponse?) {
                // As with delete, the new default flag is only shown after the full list is
                // reloaded from the server.
                if (t?.code == "200") {
                    loadAddressList()
                }
                else {
                    showToast(t?.msg)
                }
            }
        })
    }

    private fun loadAddressList() {
        ApiClient.queryAddressList(this, object : Subscriber<AddressListResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("getUserAddress:${e?.message}")
            }

            override fun onNext(t: AddressListResponse?) {
                if (t?.code == "200") {
                    addressList = t?.list
                    // The adapter is created only on the first successful load, so the empty view
                    // and both click listeners are attached just once.
                    if (adapter == null) {
                        adapter = AddressAdapter(context, addressList)
                        adapter?.setEmptyView(R.layout.include_empty_address, rv_address_list)
                        adapter?.setOnItemClickListener(this@AddressListActivity)
                        adapter?.onItemChildClickListener = this@AddressListActivity
                        rv_address_list.adapter = adapter
                    }
                    else {
                        // Later loads hand the new list to the existing adapter, which redraws and
                        // falls back to the empty view when the list has no items.
                        adapter?.setNewData(addressList)
                    }
                }
                else {
                    showToast(t?.msg)
                }
            }
        })
    }

    /**
     * onRestart runs when this activity comes back to the foreground after being stopped, for
     * example after adding or editing an address, so the list matches the server.
     */
    override fun onRestart() {
        super.onRestart()
        loadAddressList()
    }
}
