// Stand-in for MeiQia's MQConfig: init succeeds with a client id derived from the package name and app key.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {
    public static void init(Context context, String appKey, OnInitCallback callback) {
        callback.onSuccess(UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appKey).getBytes()).toString());
    }
}
