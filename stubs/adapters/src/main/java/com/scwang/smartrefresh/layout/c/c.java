// Stand-in for SmartRefreshLayout 1.0.x OnRefreshListener as the app's obfuscated callers name it (c.c).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    void a_(h refreshLayout);
}
