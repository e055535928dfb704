package com.lansarix.heimao.account;

import static com.lansarix.heimao.Shop.toast;
import static com.lansarix.heimao.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.ActivityStack;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helper for the account jobs: types, clicks, reads toasts; registers and logs in through the app's own screens. */
final class Accounts {
    private static int nextPhone = 0;

    /** A phone number no earlier test in this JVM has used. */
    static String newPhone() {
        return String.format("13608%06d", ++nextPhone); // 13608…: the account tests' own range
    }

    /** Forgets the static login state and the tracked activities a previous test left. */
    static void reset() {
        App.Companion.clearLoginInfo();
        ActivityStack.INSTANCE.finishAllExcept();
    }


    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }


    /** Clicks, then lets requests finish until the click shows a toast, starts a screen or closes its own (10 s at most). */
    static void click(View root, int id) {
        View v = root.findViewById(id);
        Activity a = (Activity) (v.getContext() instanceof Activity ? v.getContext() : ((ContextWrapper) v.getContext()).getBaseContext());
        int toasts = ShadowToast.shownToastCount();
        Intent started = shadowOf(a).peekNextStartedActivity();
        v.performClick();
        until(() -> ShadowToast.shownToastCount() != toasts || shadowOf(a).peekNextStartedActivity() != started || a.isFinishing());
    }

    /** Lets requests finish until the condition holds (10 s at most; the caller's asserts tell what failed). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do Shop.run(50); while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }


    /** The view of one of LoginActivity's two tab fragments. */
    static View tab(LoginActivity l, Class<? extends Fragment> fragment) {
        for (Fragment f : l.getSupportFragmentManager().getFragments()) if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError(fragment.getSimpleName() + " not shown");
    }

    /** The next activity a screen started, asserted to be of the given class. */
    static Intent next(Activity a, Class<? extends Activity> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity an intent names, as the system would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    static String code(String phone) {
        return Shop.server().smsCode(phone);
    }

    /** Registers phone/password through RegisterActivity (get code, type it, submit). */
    static void register(String phone, String password) {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.et_phone, phone);
        click(r, R.id.tv_get_code);
        type(r, R.id.et_password, password);
        type(r, R.id.et_password_again, password);
        type(r, R.id.et_code, code(phone));
        click(r, R.id.tv_register);
        assertTrue(toast(), r.isFinishing());
    }

    /** Logs in on LoginActivity's account tab; returns the activity (finishing on success). */
    static LoginActivity login(String phone, String password) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.et_account_login_phone, phone);
        type(l, R.id.et_account_login_password, password);
        click(l, R.id.tv_login);
        return l;
    }
}
