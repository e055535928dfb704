package com.lansarix.heimao.orders;

import static com.lansarix.heimao.Shop.post;
import static com.lansarix.heimao.Shop.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.fragment.CartFragment;

import org.robolectric.Robolectric;


/** Orders-area test helper: a fresh user logged in through the app's fast login, orders made on the shop server as the app would. */
final class Orders {
    private static int next = (int) (System.nanoTime() % 100000);

    /** Logs a new phone number in through LoginActivity's fast-login page and adds an address for it. */
    static void login() {
        String phone = String.format("1395%07d", next++);
        Shop.login(phone);
        JsonObject address = new JsonObject();
        address.addProperty("name", "张三");
        address.addProperty("telno", phone);
        address.addProperty("province", "广东省");
        address.addProperty("city", "深圳市");
        address.addProperty("area", "南山区");
        address.addProperty("detailAddress", "科技园1号");
        post("hmUser/addAddress", address);
    }

    /** MainActivity on its Mine tab, as the user reaches the order entries. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMineTab();
        Shop.run(300);
        return main;
    }

    /** Whether Main now shows its Cart tab. */
    static boolean cartTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CartFragment) return f.isAdded() && !f.isHidden();
        return false;
    }

    /** Submits a purchase ("优品") order of one line per goods as ConfirmOrderActivity does; returns its id. */
    static String niceOrder(String... grmIds) {
        JsonObject p = new JsonObject();
        p.addProperty("payType", "1");
        p.add("couponsList", new JsonArray());
        p.add("list", lines(grmIds));
        return post("hmSuperiorApi/submitSuperiorOrder", withAddress(p)).get("orderId").getAsString();
    }

    /** Submits a lease order as ConfirmByStagesOrderActivity does; returns its id. */
    static String leaseOrder(String grmId) {
        JsonObject p = new JsonObject();
        p.add("couponsList", new JsonArray());
        p.add("list", lines(grmId));
        return post("hmInfo/submitOrder", withAddress(p)).get("orderId").getAsString();
    }

    private static JsonObject withAddress(JsonObject p) {
        p.addProperty("addressId", post("hmUser/getUserAddress", new JsonObject()).getAsJsonArray("list").get(0).getAsJsonObject().get("addressId").getAsString());
        return p;
    }

    private static JsonArray lines(String... grmIds) {
        JsonArray list = new JsonArray();
        for (String grmId : grmIds) {
            JsonObject line = new JsonObject();
            line.addProperty("grmId", grmId);
            line.addProperty("quantity", 1);
            line.addProperty("specification", "");
            line.add("insureList", new JsonArray());
            list.add(line);
        }
        return list;
    }

    /** Pays an order through the server's cashier confirm link. */
    static void pay(String orderId) {
        request("https://www.shop.example/v2/pay/h5/done?orderId=" + orderId, null);
    }

    /** Lets a paid order ship at once (the server ships paid orders after its ship delay). */
    static void ship(String orderId) {
        Shop.server().shipDelaySeconds(0);
        assertEquals("2", detail(orderId).get("status").getAsString());
        Shop.server().shipDelaySeconds(60);
    }

    /** A paid, shipped and received order, ready for comment. */
    static String receivedOrder(String... grmIds) {
        String id = niceOrder(grmIds);
        pay(id);
        ship(id);
        post("hmInfo/rentSureReceiving", order(id));
        return id;
    }

    static JsonObject order(String orderId) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", orderId);
        return p;
    }

    /** The order's detailInfo as the server now holds it. */
    static JsonObject detail(String orderId) {
        return post("hmInfo/getOrderDetail", order(orderId)).getAsJsonObject("detailInfo");
    }

    /** The activity the given one started last, built and set up as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Shop.run(500);
        return activity;
    }

    /** The first visible TextView under root showing exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
