/*
 * Drives the login screen as a user would and checks what each login leaves behind: the user held
 * by App, the saved preferences and which screens close. Server state is loaded once for the
 * class, so accounts stay on the server from test to test. Each test takes a new number from
 * Accounts.newPhone, so none finds another test's account. Accounts.reset clears the static login
 * state and open screens before each test.
 */
package com.lansarix.heimao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.BindMobileActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;
import com.lansarix.heimao.ui.fragment.login.AccountLoginFragment;
import com.lansarix.heimao.ui.fragment.login.FastLoginFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3–5: account login (and its input checks), SMS fast login, WeChat union login with phone binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() {
        Shop.fresh();
    }

    @Before
    public void reset() {
        Accounts.reset();
    }

    @Test
    public void accountLoginSavesTheAccountAndCloses() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        LoginActivity login = Accounts.login(phone, "secret1");
        assertTrue(Shop.toast(), login.isFinishing());
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        assertNotNull(App.Companion.getUSER_INFO().getUuid());
        // Account login stores the phone and password and turns auto-login on.
        // fastLoginWithSmsCode checks that SMS login does neither.
        assertEquals(phone, PreferenceStore.INSTANCE.getString("shared_key_account"));
        assertEquals("secret1", PreferenceStore.INSTANCE.getString("shared_key_password"));
        assertTrue(PreferenceStore.INSTANCE.isAutoLogin());
        // A new login screen fills its phone field from the saved account.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, Shop.text(Accounts.tab(login, AccountLoginFragment.class), R.id.et_account_login_phone));
    }

    @Test
    public void accountLoginChecksPhoneAndPasswordBeforeSending() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = Accounts.tab(login, AccountLoginFragment.class);
        Shop.type(tab, R.id.et_account_login_phone, phone);
        Shop.type(tab, R.id.et_account_login_password, "   ");
        assertFalse(tab.findViewById(R.id.tv_login).isEnabled());

        // Each row is phone, password and expected toast. Three rows expect the app's own strings:
        // a blank phone, a phone one digit short (13608000002 becomes the ten-digit 3608000002)
        // and a five-character password. The last row, a wrong password for the registered phone,
        // expects 账号或密码错误.
        String[][] cases = {
                {"   ", "secret1", login.getString(R.string.phone_no_empty)},
                {phone.substring(1), "secret1", login.getString(R.string.phone_no_legal)},
                {phone, "12345", login.getString(R.string.password_no_legal)},
                {phone, "secret2", "账号或密码错误"},
        };
        for (String[] c : cases) {
            Shop.type(tab, R.id.et_account_login_phone, c[0]);
            Shop.type(tab, R.id.et_account_login_password, c[1]);
            Accounts.click(tab, R.id.tv_login);
            // Accounts.click waits for the toast count to change. A row that showed no toast would
            // wait the full 10 s and then compare the previous row's toast.
            assertEquals(c[0] + "/" + c[1], c[2], Shop.toast());
            assertNull(App.Companion.getUSER_INFO());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void fastLoginWithSmsCode() {
        String phone = Accounts.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = Accounts.tab(login, FastLoginFragment.class);
        Shop.type(tab, R.id.et_fast_login_phone, phone);
        Accounts.click(tab, R.id.tv_get_code);
        // Asking for a code disables the button and shows the countdown as a number followed by s.
        assertFalse(tab.findViewById(R.id.tv_get_code).isEnabled());
        assertTrue(Shop.text(tab, R.id.tv_get_code), Shop.text(tab, R.id.tv_get_code).matches("\\d+s"));

        Shop.type(tab, R.id.et_fast_login_code, Accounts.code(phone));
        Accounts.click(tab, R.id.tv_login);
        assertTrue(Shop.toast(), login.isFinishing());
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        // SMS login saves no account for the account tab and leaves auto-login off.
        assertEquals("", PreferenceStore.INSTANCE.getString("shared_key_account"));
        assertFalse(PreferenceStore.INSTANCE.isAutoLogin());
    }

    @Test
    public void weChatLoginBindsAPhoneFirstThenLogsInAndAutoLogsIn() {
        String phone = Accounts.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // At the first WeChat login no phone is bound yet, so the WeChat button starts
        // BindMobileActivity instead of logging in.
        Accounts.click(Accounts.tab(login, AccountLoginFragment.class), R.id.iv_wechat_login);
        Intent toBind = Accounts.next(login, BindMobileActivity.class);

        BindMobileActivity bind = Accounts.start(BindMobileActivity.class, toBind);
        Shop.type(bind, R.id.et_phone, phone);
        Accounts.click(bind, R.id.tv_get_code);
        Shop.type(bind, R.id.et_code, Accounts.code(phone));
        Accounts.click(bind, R.id.tv_verify);
        assertEquals("验证成功", Shop.toast());
        assertTrue(bind.isFinishing());
        // A successful binding closes the login screen behind it as well as the bind screen.
        assertTrue(login.isFinishing());
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        // App holds the union id and the preferences keep a copy; the launch step below relies on
        // the saved copy.
        String unionId = App.Companion.getUNION_ID();
        assertNotNull(unionId);
        assertEquals(unionId, PreferenceStore.INSTANCE.getString("shared_key_union_id"));

        // The server now knows the union id: the next WeChat login needs no binding.
        Accounts.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.click(Accounts.tab(login, AccountLoginFragment.class), R.id.iv_wechat_login);
        // With the union id now bound, a WeChat login goes straight through with this toast and
        // closes the screen.
        assertEquals("登录成功", Shop.toast());
        assertTrue(login.isFinishing());
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());

        // And the next launch logs in with the saved union id.
        Accounts.reset();
        // The first-run flag is turned off before the splash screen is built, as on any launch
        // after the first.
        PreferenceStore.INSTANCE.setFirstRun(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash login finishes in the background; until polls for up to 10 s until App holds
        // a user.
        Accounts.until(() -> App.Companion.getUSER_INFO() != null);
        assertEquals(phone, App.Companion.getUSER_INFO().getUserCode());
        assertEquals(unionId, App.Companion.getUNION_ID());
        splash.findViewById(R.id.fl_skip).performClick();
        Accounts.next(splash, MainActivity.class);
    }
}
