package com.lansarix.heimao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;
import com.lansarix.heimao.ui.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 8: a later launch auto-logs in with the saved account and shows the advert; log out clears it all. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void startServer() {
        Shop.server();
    }

    @Before
    public void reset() {
        Accounts.reset();
    }

    @Test
    public void laterLaunchAutoLogsInAndOpensTheAdvertOverMain() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        Accounts.login(phone, "secret1");
        Accounts.reset();
        PreferenceStore.INSTANCE.setFirstRun(false);
        PreferenceStore.INSTANCE.setFirstDisplayAdvert(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_skip).getVisibility());
        Shop.run(1500);
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.sdv_advert).performClick();
        // Robolectric hands back the latest start first: the goods detail, then Main below it.
        Accounts.next(splash, GoodsInfoActivity.class);
        Intent main = Accounts.next(splash, MainActivity.class);
        assertTrue(main.hasExtra("key_home_fragment_tab_data"));
        assertTrue(main.hasExtra("key_home_advert_data"));
        assertTrue(main.hasExtra("key_update_data"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logoutAfterConfirmClearsTheSavedLogin() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        Accounts.login(phone, "secret1");
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Accounts.click(userInfo, R.id.tv_logout);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(userInfo.getString(R.string.ask_logout), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.run(500);

        Accounts.next(userInfo, LoginActivity.class);
        assertTrue(userInfo.isFinishing());
        assertNull(App.Companion.getUSER_INFO());
        assertFalse(PreferenceStore.INSTANCE.isAutoLogin());
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_account"));
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_password"));
    }
}
