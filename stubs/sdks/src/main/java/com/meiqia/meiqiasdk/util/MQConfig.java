// Stand-in for MeiQia's MQConfig: init succeeds with a client id derived from the package name and app key.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.c.l;

import java.util.UUID;

public class MQConfig {
    public static void a(Context context, String appKey, l callback) {
        callback.a(UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appKey).getBytes()).toString());
    }
}
