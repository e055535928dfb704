// Stand-in for Umeng push's PushAgent: registration hands a device token derived from the package name to the callback.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Registration succeeds at once on the calling thread and never calls onFailure. The token is 32
 * hex characters, the same on every call for a package. The click handler is only stored.
 */
public class PushAgent {

    private static PushAgent instance;

    private final String packageName;
    private String registrationId = "";
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registrationId = UUID.nameUUIDFromBytes(("push:" + packageName).getBytes()).toString().replace("-", "");
        callback.onSuccess(registrationId);
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
