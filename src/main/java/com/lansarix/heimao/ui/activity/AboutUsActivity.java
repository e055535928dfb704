/*
 * Shows a fixed "about us" layout under a title bar taken from a string resource; it loads no data
 * and registers no listeners.
 */
package com.lansarix.heimao.ui.activity;

import com.lansarix.heimao.R;

public final class AboutUsActivity extends BaseActivity {
    
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void setupTitleBar() {
        bindTitleBarViews();
        setTitleResource(R.string.about_us);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }
}
