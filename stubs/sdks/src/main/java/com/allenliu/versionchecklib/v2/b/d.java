// Stand-in for CheckVersionLib's listener (obfuscated v2.b.d) told when the update flow ends (cancelled or downloaded).
package com.allenliu.versionchecklib.v2.b;

public interface d {
    void a();
}
