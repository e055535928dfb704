// Stand-in for SmartRefreshLayout 1.0.x DefaultRefreshFooterCreater (obfuscated a.a_2).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

public interface a_2 {
    d a(Context context, h layout);
}
