package com.lansarix.heimao.profile;

import static com.lansarix.heimao.Shop.toast;
import static com.lansarix.heimao.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper for the profile jobs: new users, login through the app's own screens, screen steps. */
final class Profile {
    private static int users;

    /** A phone number no earlier test of this run has used. */
    static String newPhone() {
        return String.format("1375%07d", ++users);
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        Shop.run(1000);
        return activity;
    }

    /** Starts the screen that from last asked for, after checking it is of the given class. */
    static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Shop.run(1000);
        return screen;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextScreen(from, type).get();
    }

    /** The class name of the screen that from last asked for (and forgets it). */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** "13812345678" as the app shows it: "138****5678". */
    static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }



    static void click(View view) {
        assertTrue(view.performClick());
        Shop.run(300);
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        click(root.findViewById(id));
    }



    /** Lets requests run until done holds, for at most five seconds. */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Shop.run(100);
    }

    /** The code the server sent to phone, once it has sent one. */
    static String smsCode(String phone) {
        until(() -> Shop.server().smsCode(phone) != null);
        return Shop.server().smsCode(phone);
    }


    /** Registers phone with password through the register screen. */
    static void register(String phone, String password) {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_get_code);
        type(register, R.id.et_password, password);
        type(register, R.id.et_password_again, password);
        type(register, R.id.et_code, smsCode(phone));
        click(register, R.id.tv_register);
        until(register::isFinishing);
        assertTrue(toast(), register.isFinishing());
    }

    /** The main screen with its Mine tab chosen by a tap on the bottom bar. */
    static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Shop.run(300);
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tab)).getChildAt(0);
        click(bar.getChildAt(2));
        return main;
    }
}
