/*
 * Shows a fixed service-introduction web page in a WebView under a title taken from a resource.
 * setupTitleBar configures the WebView through initWebView and then loads a constant plain-HTTP
 * URL with no query parameters. initData copies the phone name and two money strings from the
 * intent extras into fields.
 */
package com.lansarix.heimao.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lansarix.heimao.R;

public final class ServiceIntroductionH5Activity extends BaseActivity {

    private String phoneName = null;
    private String orderMoney = null;
    private String creditMoney = null;

    @Override
    public void setLayout() {
        // This layout provides the WebView with id wv_agreement, which every WebView call here
        // looks up.
        setContentView(R.layout.activity_service_introduction_h5);
    }

    @Override
    public void setupTitleBar() {
        bindTitleBarViews();
        setTitleResource(R.string.service_introduction);
        // The settings are applied before loadUrl, so the first page load uses the cache mode and
        // JavaScript setting chosen there.
        initWebView();
        ((WebView)findViewById(R.id.wv_agreement)).loadUrl("http://www.vendor.example/v2/views/hm/project/ServiceIntroduction.html");
    }

    @Override
    public void initData() {
        // Each field stays null when the intent has no extras or lacks the key.
        Bundle b = getIntent().getExtras();
        phoneName = b != null ? b.getString("key_phone_name") : null;
        orderMoney = b != null ? b.getString("key_order_money") : null;
        creditMoney = b != null ? b.getString("key_credit_money") : null;
    }

    @Override
    public void initListeners() {

    }

    /**
     * 初始化WebView控件设置
     */
    private void initWebView(){
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setJavaScriptEnabled(true);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setAllowFileAccess(false);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setAppCacheEnabled(true);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setDomStorageEnabled(true);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setDatabaseEnabled(true);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setUseWideViewPort(true);
        ((WebView)findViewById(R.id.wv_agreement)).getSettings().setLoadWithOverviewMode(true);
    }
}
