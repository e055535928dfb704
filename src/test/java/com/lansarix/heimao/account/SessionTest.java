/*
 * Drives the splash, guide and user-info screens under Robolectric against the server that
 * Shop.fresh prepares once for the class, checking the saved-login rules. A later launch logs in
 * from stored credentials and shows the advert, the guide reaches Main only from its last page,
 * and a confirmed logout wipes every trace of the login. Each test begins with Accounts.reset and
 * sets any launch flags it needs after that. Asynchronous replies are awaited with Accounts.until
 * or Shop.run before anything is asserted.
 */
package com.lansarix.heimao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.GoodsInfoActivity;
import com.lansarix.heimao.ui.activity.GuideActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 8: a later launch auto-logs in with the saved account and shows the advert; the guide's last page
 * enters Main; log out clears the saved login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Runs once before all tests of the class, so every test here shares the server that
     * Shop.fresh prepares.
     */
    @BeforeClass
    public static void startServer() {
        Shop.fresh();
    }

    @Before
    public void reset() {
        Accounts.reset();
    }

    @Test
    public void laterLaunchAutoLogsInAndOpensTheAdvertOverMain() {
        // A new number from Accounts.newPhone, registered and logged in with the same password,
        // gives the saved login that the splash later reuses.
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        Accounts.login(phone, "secret1");
        // The login comes before this reset and the launch flags after it, so the splash starts
        // with first-run and first-advert both off.
        Accounts.reset();
        PreferenceStore.INSTANCE.setFirstRun(false);
        PreferenceStore.INSTANCE.setFirstDisplayAdvert(false);

        // setup() runs create, start and resume, so the splash is already showing when the skip
        // control is checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_skip).getVisibility());
        // The auto-login reply arrives asynchronously, so the test polls until App's user info is
        // filled in, then checks that it belongs to the phone just registered.
        Accounts.until(() -> App.Companion.getUSER_INFO() != null);
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        Shop.run(1000); // the advert, home and version replies the splash asked for alongside the login
        // The splash must still be open once its replies are in: it waits for a tap instead of
        // leaving by itself within that time.
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.sdv_advert).performClick();
        // Robolectric hands back the latest start first: the goods detail, then Main below it.
        Accounts.next(splash, GoodsInfoActivity.class);
        Intent main = Accounts.next(splash, MainActivity.class);
        // Main's intent must carry the home tabs, the advert and the update data that were fetched
        // during the splash.
        assertTrue(main.hasExtra("key_home_fragment_tab_data"));
        assertTrue(main.hasExtra("key_home_advert_data"));
        assertTrue(main.hasExtra("key_update_data"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideEntersMainFromItsLastPageOnly() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The pager is the first child inside the vp_guide container, not the view with that id
        // itself.
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.vp_guide)).getChildAt(0);
        View enter = guide.findViewById(R.id.tv_enter);
        // More than one page is required; otherwise the first page would also be the last, and the
        // hidden-button check would prove nothing.
        assertTrue(pages.getAdapter().getCount() > 1);
        assertEquals(View.GONE, enter.getVisibility());
        // smoothScroll false switches the page at once, so the enter button's visibility can be
        // read straight after.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        Accounts.click(guide, R.id.tv_enter);
        Accounts.next(guide, MainActivity.class);
        // Entering Main clears the first-run flag, so the next launch skips the guide.
        assertFalse(PreferenceStore.INSTANCE.isFirstRun());
    }

    @Test
    public void logoutAfterConfirmClearsTheSavedLogin() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        Accounts.login(phone, "secret1");
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Toasts from setup are cleared so that the count at the end covers only the logout.
        ShadowToast.reset();
        userInfo.findViewById(R.id.tv_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Logout first asks for confirmation; the dialog text must match the ask_logout string.
        assertEquals(userInfo.getString(R.string.ask_logout), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout request completes asynchronously, so the test waits for the screen to finish
        // before checking the outcome.
        Accounts.until(userInfo::isFinishing);

        assertEquals(0, ShadowToast.shownToastCount()); // the server ended the session (code 200)
        Accounts.next(userInfo, LoginActivity.class);
        assertTrue(userInfo.isFinishing());
        // All four traces of the login are gone: the in-memory user, the auto-login flag, and the
        // stored account and password, which read back as empty strings.
        assertNull(App.Companion.getUSER_INFO());
        assertFalse(PreferenceStore.INSTANCE.isAutoLogin());
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_account"));
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_password"));
    }
}
