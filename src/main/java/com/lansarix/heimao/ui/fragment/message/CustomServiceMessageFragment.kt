/*
 * Shows a customer-service entry whose row opens a chat through Navigator.startMeiqiaChat with the
 * host activity when tapped. It inflates a layout named as an activity layout.
 */
package com.lansarix.heimao.ui.fragment.message

import android.view.View
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.activity_custom_service_message.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CustomServiceMessageFragment : BaseFragment() {

    override fun initView(view: View) {

    }

    override fun getLayoutId(): Int =  R.layout.activity_custom_service_message

    override fun initData() {
    }

    override fun initListener() {
        // The only listener here; initView and initData do nothing.
        ll_custom_service.onClick {
            Navigator.startMeiqiaChat(baseActivity)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
