package com.lansarix.heimao.order;

import static com.lansarix.heimao.Shop.type;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.ActivityStack;
import com.lansarix.heimao.ui.activity.AddAddressActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the cart, order and payment jobs: a fresh user logged in and given an address through the app's own screens. */
final class Buyer {
    private static int count;

    /** Clears what earlier tests left (login, activity stack) and logs a new user (or the given phone's) in through the SMS fast-login tab. */
    static String login() {
        return login(String.format("1370000%04d", ++count));
    }

    static String login(String phone) {
        Shop.server();
        App.Companion.setUSER_INFO(null);
        ActivityStack.INSTANCE.finishAllExcept();
        Shop.login(phone);
        return phone;
    }

    /** Adds an address on the add-address screen, region picked in its picker. */
    static void addAddress() {
        fillAddress(Robolectric.buildActivity(AddAddressActivity.class).setup().get());
    }

    /** Fills the add-address screen, picks a region and saves. */
    static void fillAddress(AddAddressActivity add) {
        fillAddress(add, "张三");
    }

    static void fillAddress(AddAddressActivity add, String consignee) {
        type(add, R.id.et_consignee, consignee);
        type(add, R.id.et_contact_mode, "13800138000");
        type(add, R.id.et_address_detail, "科技园1号");
        add.findViewById(R.id.ll_district).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (int level = 0; level < 4; level++) {
            ListView list = find(picker.getWindow().getDecorView(), ListView.class);
            Shop.run(0);
            list.performItemClick(null, 0, 0);
        }
        add.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 50 && !add.isFinishing(); i++) Shop.run(100);
    }



    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the main looper until the activity starts another screen, and returns that intent. */
    static Intent next(Activity a) {
        Intent next = null;
        for (int i = 0; i < 60 && (next = shadowOf(a).getNextStartedActivity()) == null; i++) Shop.run(100);
        return next;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull("started " + type.getSimpleName(), intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
