// Stand-in for CheckVersionLib's UIData (obfuscated v2.a.d): carries the download URL.
package com.allenliu.versionchecklib.v2.a;

public class d {
    String downloadUrl;

    public static d a() {
        return new d();
    }

    public d a(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
