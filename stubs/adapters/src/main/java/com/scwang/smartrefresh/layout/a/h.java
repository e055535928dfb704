// Stand-in for SmartRefreshLayout 1.0.x RefreshLayout as the app's obfuscated callers name it (a.h).
package com.scwang.smartrefresh.layout.a;

public interface h {
    /** Primary colours as colour resource ids (setPrimaryColorsId). */
    h c(int... primaryColorIds);

    /** Load-more switch (setEnableLoadmore). */
    h e(boolean enable);
}
