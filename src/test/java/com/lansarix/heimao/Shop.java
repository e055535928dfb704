package com.lansarix.heimao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansarix.heimao.bean.response.LoginResponse;
import com.lansarix.heimao.tools.ActivityStack;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.fragment.login.FastLoginFragment;

import example.shop.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: the shop server stand-in, HTTPS on port 443 (www.shop.example maps to loopback). Each Robolectric sandbox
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
            ShopServer started = ShopServer.start(443);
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

    /** Fresh server state, nobody logged in and no screen left open by an earlier test. */
    public static void reset() {
        fresh();
        App.Companion.setUSER_INFO(null);
        ActivityStack.INSTANCE.finishAllExcept();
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

    /** Scrolls the list to its last row, as a user does to see more, and waits for the next page's reply. */
    public static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(1500);
    }

    /** The list's last row: the adapter's load-more footer (its text is android.R.id.text1). */
    public static View footer(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    /** The list's next page, its last, fails: the footer offers it again, and a tap on the footer loads it, after which the footer says there is no more. */
    public static void failedLastPageLoadsOnTap(RecyclerView list, String endpoint) {
        server().failNext(endpoint);
        loadMore(list);
        assertEquals("加载失败，请点我重试", text(footer(list), android.R.id.text1));
        footer(list).performClick();
        run(1500);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("没有更多数据", text(footer(list), android.R.id.text1));
    }

    /** Adds the fragment to the screen in a box of its own that is never laid out (GONE), and lets its first requests
     * finish: its lists bind rows (and a load-more footer, which asks for the next page) only when the test lays them out. */
    public static <T extends Fragment> T host(FragmentActivity screen, T fragment) {
        FrameLayout box = new FrameLayout(screen);
        box.setId(View.generateViewId());
        box.setVisibility(View.GONE);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(box);
        screen.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        run(1000);
        return fragment;
    }

    /** Lays the list out 1080 × 3000 px, binding the rows that fit, and lets what the binding asks for finish. */
    public static void layoutList(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        run(1000);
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

    /** Logs phone in on the login screen's SMS fast-login page (a new phone gets an account); the screen closes. */
    public static void login(LoginActivity login, String phone) {
        View page = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            if (f instanceof FastLoginFragment) page = f.getView();
        type(page, R.id.et_fast_login_phone, phone);
        page.findViewById(R.id.tv_get_code).performClick();
        for (int i = 0; i < 50 && server().smsCode(phone) == null; i++) run(100);
        type(page, R.id.et_fast_login_code, server().smsCode(phone));
        page.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) run(100);
        assertTrue("login failed for " + phone + ": " + toast(), login.isFinishing());
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
    }

    public static void login(String phone) {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Posts form param= JSON (with the logged-in user's base fields) to /v2/path; returns the reply. */
    public static JsonObject post(String path, JsonObject p) {
        LoginResponse.LoginInfo user = App.Companion.getUSER_INFO();
        p.addProperty("userCode", user.getUserCode());
        p.addProperty("userId", user.getId());
        p.addProperty("uuid", user.getUuid());
        p.addProperty("source", "1");
        try {
            return new JsonParser().parse(request("https://www.shop.example/v2/" + path, "param=" + URLEncoder.encode(p.toString(), "UTF-8"))).getAsJsonObject();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an address (张三, 科技园1号) for the logged-in user on the server, as the address screen does; returns the id of the user's first address. */
    public static String address() {
        JsonObject address = new JsonObject();
        address.addProperty("name", "张三");
        address.addProperty("telno", "13800000000");
        address.addProperty("province", "广东省");
        address.addProperty("city", "深圳市");
        address.addProperty("area", "南山区");
        address.addProperty("detailAddress", "科技园1号");
        post("hmUser/addAddress", address);
        return post("hmUser/getUserAddress", new JsonObject()).getAsJsonArray("list").get(0).getAsJsonObject().get("addressId").getAsString();
    }

    /** A GET (form null) or a form POST to the server; returns the body. */
    public static String request(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(form == null ? "GET" : "POST");
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
