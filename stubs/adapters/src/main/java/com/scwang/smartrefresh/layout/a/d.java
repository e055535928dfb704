// Stand-in for SmartRefreshLayout 1.0.x RefreshFooter (obfuscated a.d).
package com.scwang.smartrefresh.layout.a;

public interface d {
}
