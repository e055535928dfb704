// Stand-in for SmartRefreshLayout 1.0.x api.RefreshLayout: what the header/footer creators set and onRefresh passes.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Primary colours as colour resource ids. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableLoadmore(boolean enable);
}
