package com.lansarix.heimao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.shop.ShopServer;

/** Test helper: the shop server stand-in on port 80 (www.shop.example maps to loopback), started once a run. */
public final class Shop {
    private static ShopServer server;

    public static synchronized ShopServer server() {
        if (server == null) server = ShopServer.start(80);
        return server;
    }

    /** Lets background requests and timers finish while the main looper runs what they post. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
