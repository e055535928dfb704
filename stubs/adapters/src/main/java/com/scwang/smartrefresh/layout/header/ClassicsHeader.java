// Stand-in for SmartRefreshLayout 1.0.x ClassicsHeader: a plain header view.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
