/*
 * Shows a payment page in a WebView and decides where the user goes once the page navigates away.
 * setupTitleBar loads the url from orderResponse, so initData must already have read the
 * SubmitOrderResponse from the intent extras. H5PayWebViewClient checks each navigated URL against
 * three path patterns: a callback URL carrying grmId goes to forwardCallbackUrl, the plain index
 * page opens the home tab, and me.html leaves the same way the back button does. Both ways out
 * close this page through ActivityStack, and also close a confirm-order screen if one is still
 * open.
 */
package com.lansarix.heimao.ui.activity

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.SubmitOrderResponse
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.SecondKillUrlHandler
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class H5PayActivity : BaseActivity() {

    private var orderResponse: SubmitOrderResponse? = null

    /**
     * Handles a payment callback URL: closes any GoodsInfoActivity, passes the URL to
     * SecondKillUrlHandler, then closes this page.
     */
    private fun forwardCallbackUrl(url: String) {
        ActivityStack.finishActivitiesOf(GoodsInfoActivity::class.java)
        SecondKillUrlHandler.handleSecondKillUrl(this, url)
        // 关闭支付页, 若确认订单页仍在栈中则一并关闭
        if (ActivityStack.findActivity(ConfirmOrderActivity::class.java) == null
                && ActivityStack.findActivity(ConfirmByStagesOrderActivity::class.java) == null) {
            ActivityStack.finishActivities(this@H5PayActivity)
        } else {
            ActivityStack.finishActivitiesOf(
                    H5PayActivity::class.java,
                    ConfirmByStagesOrderActivity::class.java,
                    ConfirmOrderActivity::class.java
            )
        }
    }

    /**
     * Shared by the back button and the me.html URL. If no confirm screen is open, everything
     * except the main, order list and order detail screens is closed. Otherwise the order detail
     * for this order is opened and the pay and confirm screens are closed.
     */
    private fun navigateBack() {
        if (ActivityStack.findActivity(ConfirmOrderActivity::class.java) == null
                && ActivityStack.findActivity(ConfirmByStagesOrderActivity::class.java) == null) {
            ActivityStack.finishAllExcept(
                    MainActivity::class.java, MyOrderActivity::class.java, OrderDetailActivity::class.java
            )
        } else {
            startActivity<OrderDetailActivity>(
                    "key_order_id" to orderResponse?.orderId!!
            )
            ActivityStack.finishActivitiesOf(
                    H5PayActivity::class.java, ConfirmByStagesOrderActivity::class.java, ConfirmOrderActivity::class.java
            )
        }
    }

    inner class H5PayWebViewClient : WebViewClient() {
        private fun handleUrl(url: String): Boolean {
            LogUtils.logInfo(url)
            // Branch order matters because the first pattern contains the second. For example,
            // ".../index.html?grmId=5" matches both, and only being checked first sends it to
            // forwardCallbackUrl instead of the home tab.
            when {
                // 根据不同的url做不同业务逻辑
                url.contains("/v2/views/hm/project/index.html?grmId=") -> {
                    forwardCallbackUrl(url)
                }
                url.contains("/v2/views/hm/project/index.html") -> {
                    Navigator.openHomeTab()
                }
                url.contains("/v2/views/hm/project/me.html") -> {
                    navigateBack()
                }
            }
            // Returning false lets the WebView load the URL itself, even after a branch has
            // started navigating elsewhere.
            return false
        }

        /**
         * initWebView blocks network images, so page images appear only after the first page
         * finishes loading, at the same moment the spinner is hidden.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // 1. 隐藏加载进度条
            findViewById<MaterialProgressBar>(R.id.pb_loading)
                    .visibility = View.GONE
            // 2. 开启网络图片加载
            findViewById<WebView>(R.id.wv_h5)
                    .settings.blockNetworkImage = false
        }

        /**
         * Overload used on newer API levels. The !! throws if the request or its url is null.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleUrl(request?.url?.toString()!!)
        }

        /**
         * String overload for older API levels; both overloads go through handleUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }
    }

    /**
     * Must run before loadUrl in setupTitleBar so that the first navigation already reaches
     * H5PayWebViewClient. LOAD_NO_CACHE fetches the page fresh each time it is shown.
     */
    private fun initWebView() {
        findViewById<WebView>(R.id.wv_h5)
                .webViewClient = H5PayWebViewClient()
        findViewById<WebView>(R.id.wv_h5)
                .settings.run {
            setSupportZoom(true)
            javaScriptEnabled = true
            builtInZoomControls = true
            blockNetworkImage = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_h5_pay)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.pay)
        initWebView()
        findViewById<WebView>(R.id.wv_h5).loadUrl(orderResponse?.url)
    }

    override fun initListeners() {
        backLayout?.onClick {
            this@H5PayActivity.onBackPressed()
        }
    }

    override fun initData() {
        orderResponse = intent.extras!!.getParcelable("key_pay_object")
    }

    /**
     * super is not called, so back never steps through the WebView's history; it always leaves
     * through navigateBack.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Forwards the activity's pause and resume to the WebView.
     */
    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.wv_h5).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.wv_h5).onResume()
    }
}
