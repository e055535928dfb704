/*
 * Shows the page named in the intent in a WebView, appending isFromApp and the current user id to
 * its URL. Network images stay blocked until a page finishes loading. Every link the page follows
 * is intercepted: commodity links go to SecondKillUrlHandler, notLogin links open LoginActivity,
 * and the rest are dropped. When the activity restarts, syncLoginState reloads the page if the
 * user has logged in since the last check, using userId as the last-seen login id.
 */
package com.lansarix.heimao.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.SecondKillUrlHandler
import kotlinx.android.synthetic.main.activity_h5.*
import org.jetbrains.anko.startActivity

class H5Activity : BaseActivity() {
    private var url: String? = null
    private var loadedUrl: String? = null
    private var firstLoad = true
    /**
     * Holds the login id seen at the last sync; an empty value here combined with a non-null
     * App.USER_INFO is what triggers a reload.
     */
    private var userId: String? = ""

    override fun setLayout() {
        setContentView(R.layout.activity_h5)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.activity)
    }

    override fun initListeners() {}

    override fun initData() {
        url = intent.extras?.getString("key_h5_url")
        // The WebView client and settings must be in place before syncLoginState performs the
        // first load.
        setupWebView()
        syncLoginState()
    }

    // Loads the page the first time, and reloads it once the user has logged in since the last load
    private fun syncLoginState() {
        if (firstLoad) {
            loadUrlWithUser()
            firstLoad = false
        } else {
            // For example, the page opens while logged out, a notLogin link opens LoginActivity,
            // the user logs in and comes back; onRestart then sees an empty userId and non-null
            // USER_INFO and reloads. Logging out does not cause a reload.
            if (TextUtils.isEmpty(userId) && App.USER_INFO != null) {
                loadUrlWithUser()
            }
        }
        userId = App.USER_INFO?.id
    }

    private fun loadUrlWithUser() {
        // For example, "a.html?b=1" becomes "a.html?b=1&isFromApp=true&userId=42", and "a.html"
        // becomes "a.html?isFromApp=true&userId=42"; with no user, Kotlin's string concatenation
        // appends "null".
        loadedUrl = url + (if (url!!.contains("?")) "&isFromApp=true&userId=" else "?isFromApp=true&userId=") + App.USER_INFO?.id
        wv_h5.loadUrl(loadedUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        wv_h5.webViewClient = WebClient()
        wv_h5.settings.setJavaScriptEnabled(true)
        // Images are unblocked in onPageFinished, so the page text renders before images are
        // fetched.
        wv_h5.settings.setBlockNetworkImage(true)
        wv_h5.settings.setAppCacheEnabled(true)
        wv_h5.settings.setDomStorageEnabled(true)
        wv_h5.settings.setDatabaseEnabled(true)
        wv_h5.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        wv_h5.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
    }

    override fun onPause() {
        super.onPause()
        wv_h5.onPause()
    }

    /**
     * onRestart runs when returning from another activity such as LoginActivity, but not on the
     * first start, which initData already covers.
     */
    override fun onRestart() {
        super.onRestart()
        syncLoginState()
    }

    override fun onResume() {
        super.onResume()
        wv_h5.onResume()
    }

    inner class WebClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        /**
         * Both overloads route to handleUrl, so the same rules apply whichever version the WebView
         * calls.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleUrl(request?.url?.toString()!!)
        }

        // Every navigation is consumed here; only known pages open native screens
        fun handleUrl(url: String): Boolean {
            LogUtils.logInfo("url:" + url)
            // This is a plain substring match, so the name also matches anywhere later in the URL,
            // including the query string.
            if (url.contains("commodity.html")) {
                SecondKillUrlHandler.handleSecondKillUrl(this@H5Activity, url)
            } else if (url.contains("notLogin.html")) {
                startActivity<LoginActivity>()
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            pb_loading.visibility = View.GONE
            wv_h5.settings.setBlockNetworkImage(false)
        }
    }
}
