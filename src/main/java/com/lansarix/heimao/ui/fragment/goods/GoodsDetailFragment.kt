/*
 * Shows a product detail web page in an ItemWebView. The grmId, goods type and page type are read
 * from the arguments in initData and sent to the page as query parameters. initView builds the URL
 * from whatever values the fields hold when it runs, configures the WebView and starts loading.
 * Network images are blocked during the load, and DetailWebViewClient turns them back on in
 * onPageFinished, so the page renders before any images are fetched.
 */
package com.lansarix.heimao.ui.fragment.goods

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lansarix.heimao.R
import com.lansarix.heimao.ui.fragment.BaseFragment
import com.lansarix.heimao.ui.view.goodsinfo.ItemWebView

class GoodsDetailFragment : BaseFragment() {

    /**
     * These defaults of 0, 0 and an empty string apply until initData overwrites them.
     */
    private var pageType: Int? = 0
    private var goodsType: Int? = 0
    private var grmId: String? = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View) {
        // The values are inserted without encoding, so grmId "A1", goodsType 2 and pageType 1 give
        // "?fromApp=true&grmId=A1&type=2&pageType=1", and a null grmId appears as the text null.
        val url = "http://www.mall.example/v2/views/hm/project/commodityInfo.html"
                .plus("?fromApp=true&grmId=${grmId}&type=${goodsType}")
                .plus("&pageType=$pageType")
        //渲染优化
        requireView().findViewById<ItemWebView>(R.id.wv_detail).settings?.run {
            setRenderPriority(WebSettings.RenderPriority.HIGH)//设置渲染优先级
        }
//        禁用网络图片
        requireView().findViewById<ItemWebView>(R.id.wv_detail).settings?.apply {
            // Images stay blocked until onPageFinished clears this flag.
            blockNetworkImage = true
        }

        requireView().findViewById<ItemWebView>(R.id.wv_detail).settings?.run {
            javaScriptEnabled = true
        }

        // 优先使用缓存
        requireView().findViewById<ItemWebView>(R.id.wv_detail).settings?.run {
            // A cached copy is used whenever one exists, even if it has expired, and the network
            // is used only when no cached copy exists.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }


        requireView().findViewById<ItemWebView>(R.id.wv_detail).run {
            webViewClient = DetailWebViewClient()
        }

        requireView().findViewById<ItemWebView>(R.id.wv_detail).run {
            isFocusable = false
        }

        requireView().findViewById<ItemWebView>(R.id.wv_detail).loadUrl(url)
    }

    override fun getLayoutId(): Int = R.layout.fragment_goods_info_web

    override fun initData() {

        // getInt returns 0 for a missing key and getString returns null, and the whole call throws
        // if no arguments bundle was set.
        pageType = arguments!!.getInt("key_from")
        goodsType = arguments!!.getInt("key_goods_type")
        grmId = arguments!!.getString("key_grm_id")


    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class DetailWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The fragment's view may already be gone when a page finishes, in which case the null
            // checks skip the reset.
            this@GoodsDetailFragment.view?.findViewById<ItemWebView>(R.id.wv_detail)?.run {
                this.settings?.run {
                    this.blockNetworkImage = false//页面加载完成后，再恢复网络图片加载
                }
            }
        }

    }
}
