// Stand-in for MeiQia's MQManager: there is no chat service, so message queries answer empty lists.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

import java.util.ArrayList;

public class MQManager {

    private static final MQManager INSTANCE = new MQManager();

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Sends the "client is typing" text. */
    public void sendClientInputtingWithContent(String content) {
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<MQMessage>());
    }

    /** Registers the device token for chat pushes. */
    public void registerDeviceToken(String deviceToken, OnRegisterDeviceTokenCallback callback) {
        callback.onSuccess();
    }

    /** Messages from the local store before the given time. */
    public void getMQMessageFromDatabase(long lastMessageCreateOn, int length, OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<MQMessage>());
    }

    /** Messages from the service before the given time. */
    public void getMQMessageFromService(long lastMessageCreateOn, int length, OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<MQMessage>());
    }

    /** e() and f(): no-arg manager calls made by the message centre; nothing to do without a chat service. */
    public void e() {
    }

    public void f() {
    }
}
