// Stand-in for SmartRefreshLayout 1.0.x DefaultRefreshHeaderCreater (obfuscated a.b).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

public interface b {
    e a(Context context, h layout);
}
