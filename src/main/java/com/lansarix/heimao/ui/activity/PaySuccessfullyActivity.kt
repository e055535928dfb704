/*
 * Shows the screen after a successful payment: initData reads the paid order from the intent
 * extras and loads recommended goods into the list. One button opens the home tab and the other
 * opens that order's details. Leaving by back also ends on the order details.
 */
package com.lansarix.heimao.ui.activity

import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.Navigator
import kotlinx.android.synthetic.main.activity_pay_successfully.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class PaySuccessfullyActivity : BaseActivity() {

    private var payOrderInfo: SubmitNiceProductOrderResponse? = null

    /**
     * 跳转到订单详情页面
     */
    private fun startOrderDetail() {
        // Asks ActivityStack to finish other screens, passing the main, goods info and order list
        // screens as the ones to keep, before the details screen starts.
        ActivityStack.finishAllExcept(MainActivity::class.java, GoodsInfoActivity::class.java, MyOrderActivity::class.java)
        startActivity<OrderDetailActivity>(
                "key_order_id" to payOrderInfo?.orderId!!
        )
    }

    override fun setLayout() {
        setContentView(R.layout.activity_pay_successfully)
    }

    override fun setupTitleBar() {}

    override fun initListeners() {
        tv_back_home.onClick {
            Navigator.openHomeTab()
        }
        tv_show_order.onClick {
            startOrderDetail()
        }
    }

    override fun initData() {
        payOrderInfo = intent.extras?.getParcelable("key_pay_order_info")
        ApiClient.queryRecommendGoods(activity, rv_recommend_goods)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startOrderDetail()
    }
}
