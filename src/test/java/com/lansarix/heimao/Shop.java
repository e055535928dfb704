package com.lansarix.heimao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import example.shop.ShopServer;

import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: the shop server stand-in on port 80 (www.shop.example maps to loopback). Each Robolectric sandbox
 * has its own statics, so the server that holds the port is also noted JVM-wide (as a Runnable that stops it):
 * a sandbox whose server is not that one stops it and starts its own.
 */
public final class Shop {
    private static final String RUNNING = "shop.server.stop";
    private static ShopServer server;
    private static Runnable stop;

    public static synchronized ShopServer server() {
        if (server == null || System.getProperties().get(RUNNING) != stop) {
            Runnable other = (Runnable) System.getProperties().get(RUNNING);
            if (other != null) other.run();
            ShopServer started = ShopServer.start(80);
            server = started;
            stop = started::stop;
            System.getProperties().put(RUNNING, stop);
        }
        return server;
    }

    /** The server with its state loaded from shop.json again, as if just started: call it where a test sets up. */
    public static ShopServer fresh() {
        ShopServer s = server();
        s.reset();
        return s;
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

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
