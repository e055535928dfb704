// Stand-in for MeiQia's manager (obfuscated com.meiqia.core.a_2): there is no chat service, so message queries answer empty lists.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.b.f;
import com.meiqia.core.c.j;
import com.meiqia.core.c.o;

import java.util.ArrayList;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Sets the "client is typing" text. */
    public void a(String inputtingText) {
    }

    /** Unread messages. */
    public void a(j callback) {
        callback.a(new ArrayList<f>());
    }

    /** Registers the device token for chat pushes. */
    public void a(String deviceToken, o callback) {
        callback.a();
    }

    /** Messages from the service before the given time. */
    public void a(long beforeTime, int count, j callback) {
        callback.a(new ArrayList<f>());
    }

    /** Messages from the local store before the given time. */
    public void b(long beforeTime, int count, j callback) {
        callback.a(new ArrayList<f>());
    }

    public void e() {
    }

    public void f() {
    }
}
