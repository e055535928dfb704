// Stand-in for SmartRefreshLayout 1.0.x: pull-to-refresh on top of the support SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.a.a_2;
import com.scwang.smartrefresh.layout.a.b;
import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.c;

public class SmartRefreshLayout extends SwipeRefreshLayout implements h, RefreshLayout {
    private static b headerCreater;
    private static a_2 footerCreater;

    private e header;
    private d footer;
    private boolean enableLoadmore = true;
    // The inherited SwipeRefreshLayout.OnRefreshListener shadows the import, so this one is named in full.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;
    private c refreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (headerCreater != null) header = headerCreater.a(context, this);
        if (footerCreater != null) footer = footerCreater.a(context, this);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) onRefreshListener.onRefresh(SmartRefreshLayout.this);
                if (refreshListener != null) refreshListener.a_(SmartRefreshLayout.this);
            }
        });
    }

    public static void setDefaultRefreshHeaderCreater(b creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(a_2 creater) {
        footerCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** setOnRefreshListener, obfuscated form. */
    public SmartRefreshLayout a(c listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /** finishRefresh, obfuscated form. */
    public SmartRefreshLayout m() {
        return finishRefresh();
    }

    /** First colour is the spinner's background, the rest its arrow colours. */
    @Override
    public h c(int... primaryColorIds) {
        if (primaryColorIds.length > 0) setProgressBackgroundColorSchemeResource(primaryColorIds[0]);
        if (primaryColorIds.length > 1) {
            int[] rest = new int[primaryColorIds.length - 1];
            System.arraycopy(primaryColorIds, 1, rest, 0, rest.length);
            setColorSchemeResources(rest);
        }
        return this;
    }

    @Override
    public h e(boolean enable) {
        enableLoadmore = enable;
        return this;
    }
}
