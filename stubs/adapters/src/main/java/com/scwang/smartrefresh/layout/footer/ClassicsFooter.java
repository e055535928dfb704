// Stand-in for SmartRefreshLayout 1.0.x ClassicsFooter: a plain footer view.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.d;

public class ClassicsFooter extends LinearLayout implements d {
    private float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /** setDrawableSize in dp. */
    public ClassicsFooter a(float size) {
        drawableSize = size;
        return this;
    }
}
