package com.lansarix.heimao.messages;

import static com.lansarix.heimao.Shop.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.ActivityStack;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.RegisterActivity;
import com.lansarix.heimao.ui.fragment.login.AccountLoginFragment;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/** Helpers of the message and app-wide tests: a fresh user logged in through the app's own screens, screens, rows, texts. */
final class Msgs {
    private static int nextPhone = (int) (System.nanoTime() % 1_000_000);

    /** No user, no tracked screens: what a freshly started app has. */
    static void reset() {
        Shop.fresh();
        App.Companion.setUSER_INFO(null);
        ActivityStack.INSTANCE.finishAllExcept();
    }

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

    /** Registers a new phone number through Register and logs it in through Login; returns the phone. */
    static String login() {
        String phone = String.format("137%08d", nextPhone++);
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_get_code).performClick();
        for (int i = 0; i < 50 && Shop.server().smsCode(phone) == null; i++) Shop.run(100);
        type(register, R.id.et_code, Shop.server().smsCode(phone));
        type(register, R.id.et_password, "secret123");
        type(register, R.id.et_password_again, "secret123");
        register.findViewById(R.id.tv_register).performClick();
        for (int i = 0; i < 50 && !register.isFinishing(); i++) Shop.run(100);

        LoginActivity login = start(LoginActivity.class, null);
        View form = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountLoginFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.et_account_login_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_account_login_password)).setText("secret123");
        form.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 30 && App.Companion.getUSER_INFO() == null; i++) Shop.run(100);
        return phone;
    }


    /** Clicks the list row at this position. */
    static void clickRow(RecyclerView list, int position) {
        Shop.run(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        try {
            Map<String, Object> p = new java.util.HashMap<>(param);
            p.put("uuid", App.Companion.getUSER_INFO().getUuid());
            p.put("userId", App.Companion.getUSER_INFO().getId());
            HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/v2/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("param=" + URLEncoder.encode(new Gson().toJson(p), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An order of the logged-in user (submitted as the confirm-order screen would); returns its id. */
    static String order() {
        Map<String, Object> address = new java.util.HashMap<>();
        address.put("name", "张三");
        address.put("telno", "13800000000");
        address.put("province", "广东省");
        address.put("city", "深圳市");
        address.put("area", "南山区");
        address.put("detailAddress", "科技园1号");
        post("hmUser/addAddress", address);
        String addressId = post("hmUser/getUserAddress", new java.util.HashMap<>()).getAsJsonArray("list").get(0).getAsJsonObject().get("addressId").getAsString();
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
