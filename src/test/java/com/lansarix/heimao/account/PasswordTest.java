/*
 * Drives registration and the forgotten-password path through their screens and checks the toasts
 * and what the server then accepts. Each screen reached by a link is asserted with Accounts.next
 * and built from that intent with Accounts.start, as the system would start it. A wrong code is
 * made to differ from the real one by using 111111 when the code is 000000 and 000000 otherwise. A
 * too-short code is made by dropping the real code's first character. Server state is loaded once
 * for the class, and each test uses a phone no earlier test used.
 */
package com.lansarix.heimao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.AlterForgetPasswordActivity;
import com.lansarix.heimao.ui.activity.ForgetPasswordActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.RegisterActivity;
import com.lansarix.heimao.ui.activity.ServiceProtocolH5Activity;
import com.lansarix.heimao.ui.activity.VerifyPhoneActivity;
import com.lansarix.heimao.ui.fragment.login.AccountLoginFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 6 and 7: register (with its checks) and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @BeforeClass
    public static void startServer() {
        Shop.fresh();
    }

    @Before
    public void reset() {
        Accounts.reset();
    }

    @Test
    public void registerFromLoginWithAgreementPage() {
        String phone = Accounts.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.click(login, R.id.tv_register);
        RegisterActivity register = Accounts.start(RegisterActivity.class, Accounts.next(login, RegisterActivity.class));
        // The agreement link only has to start ServiceProtocolH5Activity; that screen is never
        // built here.
        Accounts.click(register, R.id.tv_read_agree);
        Accounts.next(register, ServiceProtocolH5Activity.class);

        Shop.type(register, R.id.et_phone, phone);
        Accounts.click(register, R.id.tv_get_code);
        Shop.type(register, R.id.et_password, "secret1");
        Shop.type(register, R.id.et_password_again, "secret1");
        Shop.type(register, R.id.et_code, Accounts.code(phone));
        Accounts.click(register, R.id.tv_register);
        assertEquals(register.getString(R.string.register_successfully), Shop.toast());
        assertTrue(register.isFinishing());

        // The server now holds the account: it logs in, and the phone can't register again.
        assertTrue(Accounts.login(phone, "secret1").isFinishing());
        // Once the phone is registered, a second registration is refused as soon as a code is
        // requested.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Shop.type(register, R.id.et_phone, phone);
        Accounts.click(register, R.id.tv_get_code);
        assertEquals("该手机号已注册", Shop.toast());
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndWrongCodes() {
        String phone = Accounts.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Shop.type(register, R.id.et_phone, phone);
        Accounts.click(register, R.id.tv_get_code);
        String code = Accounts.code(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Each row is password, repeat, code and expected toast: unequal passwords, a code one
        // character short (123456 would become 23456) and a wrong code of the full length.
        String[][] cases = {
                {"secret1", "secret2", code, register.getString(R.string.password_no_equal)},
                {"secret1", "secret1", code.substring(1), register.getString(R.string.verify_no_legal)},
                {"secret1", "secret1", wrong, "验证码错误"},
        };
        for (String[] c : cases) {
            Shop.type(register, R.id.et_password, c[0]);
            Shop.type(register, R.id.et_password_again, c[1]);
            Shop.type(register, R.id.et_code, c[2]);
            // Each row must show a new toast; otherwise click waits its full 10 s and the previous
            // row's toast is compared.
            Accounts.click(register, R.id.tv_register);
            assertEquals(c[3], Shop.toast());
            assertFalse(register.isFinishing());
        }
    }

    @Test
    public void forgottenPasswordIsResetAfterVerifyingThePhone() {
        String phone = Accounts.newPhone();
        // The phone must be registered, or the get-code click only shows 该手机号未注册, as the next test
        // shows.
        Accounts.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.click(Accounts.tab(login, AccountLoginFragment.class), R.id.tv_forget_password);
        ForgetPasswordActivity forget = Accounts.start(ForgetPasswordActivity.class, Accounts.next(login, ForgetPasswordActivity.class));
        Shop.type(forget, R.id.et_phone_number, phone);
        // For a registered phone, asking for a code starts VerifyPhoneActivity instead of showing
        // a toast.
        Accounts.click(forget, R.id.tv_get_code);

        Intent toVerify = Accounts.next(forget, VerifyPhoneActivity.class);
        VerifyPhoneActivity verify = Accounts.start(VerifyPhoneActivity.class, toVerify);
        // Waits until the verify screen's code button is disabled, meaning its countdown is
        // running, before the clock is moved.
        Accounts.until(() -> !verify.findViewById(R.id.tv_get_code).isEnabled());
        assertEquals(phone, Shop.text(verify.getWindow().getDecorView(), R.id.tv_phone));
        // After the 60 s countdown the code can be sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // idleFor moved the main looper's clock 61 s and ran what fell due. The 60 s countdown
        // therefore ended without real waiting, and the button now shows again_get.
        assertEquals(verify.getString(R.string.again_get), Shop.text(verify.getWindow().getDecorView(), R.id.tv_get_code));
        // Resending restarts the countdown. The code typed next is whatever the server holds for
        // the phone after the resend.
        Accounts.click(verify, R.id.tv_get_code);
        assertFalse(verify.findViewById(R.id.tv_get_code).isEnabled());
        Shop.type(verify, R.id.et_code, Accounts.code(phone));
        Accounts.click(verify, R.id.tv_setup_new_password);

        AlterForgetPasswordActivity alter = Accounts.start(AlterForgetPasswordActivity.class,
                Accounts.next(verify, AlterForgetPasswordActivity.class));
        Shop.type(alter, R.id.et_password, "secret9");
        Shop.type(alter, R.id.et_password_again, "secret9");
        Accounts.click(alter, R.id.tv_confirm_commit);
        assertEquals(alter.getString(R.string.alter_successfully), Shop.toast());
        // A successful reset closes the alter, verify and forget screens together but leaves the
        // login screen open.
        assertTrue(alter.isFinishing() && verify.isFinishing() && forget.isFinishing());
        assertFalse(login.isFinishing());

        // The old password now fails, so its login screen stays open; the new password logs in.
        assertFalse(Accounts.login(phone, "secret1").isFinishing());
        assertTrue(Accounts.login(phone, "secret9").isFinishing());
    }

    @Test
    public void passwordResetRefusesUnknownPhonesWrongCodesAndMismatchedPasswords() {
        String phone = Accounts.newPhone();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Shop.type(forget, R.id.et_phone_number, phone);
        Accounts.click(forget, R.id.tv_get_code);
        assertEquals("该手机号未注册", Shop.toast());
        assertNull(shadowOf(forget).getNextStartedActivity());

        // The same forget screen stays usable. Once the phone is registered, a second click
        // reaches the verify screen.
        Accounts.register(phone, "secret1");
        Accounts.click(forget, R.id.tv_get_code);
        VerifyPhoneActivity verify = Accounts.start(VerifyPhoneActivity.class, Accounts.next(forget, VerifyPhoneActivity.class));
        // Waits until the server holds a code for the phone and the verify screen's countdown is
        // running.
        Accounts.until(() -> Accounts.code(phone) != null && !verify.findViewById(R.id.tv_get_code).isEnabled());
        String code = Accounts.code(phone);
        // A code one character short gets verify_no_legal, and a wrong full code gets 验证码错误.
        // Neither opens the next screen.
        Shop.type(verify, R.id.et_code, code.substring(1));
        Accounts.click(verify, R.id.tv_setup_new_password);
        assertEquals(verify.getString(R.string.verify_no_legal), Shop.toast());
        Shop.type(verify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Accounts.click(verify, R.id.tv_setup_new_password);
        assertEquals("验证码错误", Shop.toast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        // After two refused tries, the right code still opens the new-password screen.
        Shop.type(verify, R.id.et_code, code);
        Accounts.click(verify, R.id.tv_setup_new_password);
        AlterForgetPasswordActivity alter = Accounts.start(AlterForgetPasswordActivity.class,
                Accounts.next(verify, AlterForgetPasswordActivity.class));
        // Unequal passwords keep the alter screen open. Since nothing changed, secret1 still logs
        // in.
        Shop.type(alter, R.id.et_password, "secret8");
        Shop.type(alter, R.id.et_password_again, "secret9");
        Accounts.click(alter, R.id.tv_confirm_commit);
        assertEquals(alter.getString(R.string.password_no_equal), Shop.toast());
        assertFalse(alter.isFinishing());
        assertTrue(Accounts.login(phone, "secret1").isFinishing());
    }
}
