/*
 * Tinker application shell: the constructor passes a flags value, the delegate and loader class
 * names, and a false verify flag to TinkerApplication.
 */
package com.lansarix.heimao.api.bugly;

import com.tencent.tinker.loader.app.TinkerApplication;

public final class HeiMaoApplication extends TinkerApplication {
    public HeiMaoApplication() {
        super(7,
                "com.lansarix.heimao.App",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
