// Stand-in for SmartRefreshLayout 1.0.x api.RefreshLayout (the app only passes it to onRefresh).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
