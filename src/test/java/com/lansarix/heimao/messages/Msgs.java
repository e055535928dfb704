package com.lansarix.heimao.messages;

import static com.lansarix.heimao.Shop.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansarix.heimao.Shop;

import org.robolectric.Robolectric;

import java.util.Map;

/** Helpers of the message and app-wide tests: a fresh user logged in through the app's own screens, screens, rows, texts. */
final class Msgs {
    private static int nextPhone = (int) (System.nanoTime() % 1_000_000);

    /** Lets the requests of the screens finish. */
    static void run() {
        Shop.run(600);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Shop.run(600);
        return activity;
    }

    /** Starts the screen the given one asked for last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String nextClass(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs a new phone number in through the login screen; returns the phone. */
    static String login() {
        String phone = String.format("137%08d", nextPhone++);
        Shop.login(phone);
        return phone;
    }


    /** Clicks the list row at this position. */
    static void clickRow(RecyclerView list, int position) {
        Shop.run(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** How many data rows the list's adapter holds. */
    static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** All visible texts under the view, one a line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Calls the shop server directly as the logged-in user (for data the app makes on screens of other jobs, e.g. an order). */
    static JsonObject post(String path, Map<String, Object> param) {
        return Shop.post(path, new Gson().toJsonTree(param).getAsJsonObject());
    }

    /** An order of the logged-in user (submitted as the confirm-order screen would); returns its id. */
    static String order() {
        String addressId = Shop.address();
        Map<String, Object> line = new java.util.HashMap<>();
        line.put("grmId", "3001");
        line.put("quantity", 1);
        Map<String, Object> order = new java.util.HashMap<>();
        order.put("payType", "1");
        order.put("addressId", addressId);
        order.put("list", new Object[]{line});
        return post("hmSuperiorApi/submitSuperiorOrder", order).get("orderId").getAsString();
    }
}
