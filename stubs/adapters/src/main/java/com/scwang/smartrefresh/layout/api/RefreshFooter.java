// Stand-in for SmartRefreshLayout 1.0.x api.RefreshFooter.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
