// Stand-in for CheckVersionLib's ForceUpdateListener; the stand-in DownloadBuilder calls it when the update flow ends (dialog cancelled or download done).
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
