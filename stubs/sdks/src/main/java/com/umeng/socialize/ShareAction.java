// Stand-in for Umeng share's ShareAction: opening the panel or sharing reports a completed share to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN};
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA media) {
        platform = media;
        return this;
    }

    /** The panel's first platform is taken as the user's choice. */
    public void open() {
        report(displayList[0]);
    }

    public void share() {
        report(platform);
    }

    private void report(SHARE_MEDIA media) {
        if (callback != null) {
            callback.onStart(media);
            callback.onResult(media);
        }
    }
}
