// Stand-in for SmartRefreshLayout 1.0.x RefreshHeader (obfuscated a.e).
package com.scwang.smartrefresh.layout.a;

public interface e {
}
