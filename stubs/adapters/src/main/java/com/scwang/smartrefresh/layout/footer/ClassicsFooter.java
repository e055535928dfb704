// Stand-in for SmartRefreshLayout 1.0.x ClassicsFooter: a plain footer view.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /** In dp. */
    public ClassicsFooter setDrawableSize(float size) {
        drawableSize = size;
        return this;
    }
}
