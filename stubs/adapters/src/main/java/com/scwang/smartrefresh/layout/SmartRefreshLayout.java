// Stand-in for SmartRefreshLayout 1.0.x: pull-to-refresh on top of the support SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean enableLoadmore = true;
    // The inherited SwipeRefreshLayout.OnRefreshListener shadows the import, so this one is named in full.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The created header and footer are only kept in fields and never added as views, whereas
        // the library shows its default header above the content.
        if (headerCreater != null) header = headerCreater.createRefreshHeader(context, this);
        if (footerCreater != null) footer = footerCreater.createRefreshFooter(context, this);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) onRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /** First colour is the spinner's background, the rest its arrow colours. */
    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        if (primaryColorId.length > 0) setProgressBackgroundColorSchemeResource(primaryColorId[0]);
        if (primaryColorId.length > 1) {
            int[] rest = new int[primaryColorId.length - 1];
            System.arraycopy(primaryColorId, 1, rest, 0, rest.length);
            setColorSchemeResources(rest);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        // Only stores the flag: this stub has no footer drag or load-more callback, while the
        // library turns pull-up loading on or off.
        enableLoadmore = enable;
        return this;
    }
}
