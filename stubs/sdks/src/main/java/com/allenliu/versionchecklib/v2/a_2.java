// Stand-in for CheckVersionLib's AllenVersionChecker (obfuscated v2.a_2): a() is getInstance(), a(d) is downloadOnly(UIData).
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.a.DownloadBuilder;
import com.allenliu.versionchecklib.v2.a.d;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public DownloadBuilder a(d uiData) {
        return new DownloadBuilder(uiData);
    }
}
