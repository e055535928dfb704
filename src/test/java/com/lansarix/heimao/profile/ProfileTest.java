/*
 * Drives the Mine tab and the user-info screens with Robolectric the way a user would. Each test
 * taps views by id through Profile.click, which asserts the tap was handled and then runs 300 ms.
 * It then reads which screen the tap asked for with Profile.started, or builds that screen from
 * its recorded intent with Profile.next. Nothing launches activities on its own here, so the
 * picker and cropper results are handed back by hand with receiveResult. Phones from
 * Profile.newPhone come from a static counter, so every test gets an account number that no
 * earlier test of the run has used.
 */
package com.lansarix.heimao.profile;

import static com.lansarix.heimao.profile.Profile.click;
import static com.lansarix.heimao.profile.Profile.masked;
import static com.lansarix.heimao.profile.Profile.newPhone;
import static com.lansarix.heimao.profile.Profile.next;
import static com.lansarix.heimao.profile.Profile.started;
import static com.lansarix.heimao.Shop.text;
import static com.lansarix.heimao.Shop.toast;
import static com.lansarix.heimao.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.lansarix.heimao.App;
import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.ui.activity.AlterPhoneNumberActivity;
import com.lansarix.heimao.ui.activity.CommonIssueActivity;
import com.lansarix.heimao.ui.activity.FollowGoodsActivity;
import com.lansarix.heimao.ui.activity.InputCurrentPasswordActivity;
import com.lansarix.heimao.ui.activity.InputNewPasswordActivity;
import com.lansarix.heimao.ui.activity.LoginActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.MessageActivity;
import com.lansarix.heimao.ui.activity.MyCouponActivity;
import com.lansarix.heimao.ui.activity.MyOrderActivity;
import com.lansarix.heimao.ui.activity.NewcomerInvitationActivity;
import com.lansarix.heimao.ui.activity.PhoneNumberActivity;
import com.lansarix.heimao.ui.activity.SettingActivity;
import com.lansarix.heimao.ui.activity.UserInfoActivity;
import com.yalantis.ucrop.UCropActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 38-41: the Mine tab, personal info with the avatar, the bound phone and the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void reset() {
        // Runs before each test; it does not touch the Profile user counter, so newPhone keeps
        // giving distinct numbers across tests.
        Shop.reset();
    }

    /**
     * Opens the Mine tab, taps the avatar row, asserts that the tap asked for UserInfoActivity and
     * builds that screen. Callers log in first, because the mineTab test shows this row is
     * INVISIBLE while logged out.
     */
    private static UserInfoActivity userInfo() {
        MainActivity main = Profile.mineTab().get();
        click(main.getMineFragment().getView(), R.id.ll_picture);
        return next(main, UserInfoActivity.class);
    }

    /** Job 38: logged out the tab offers login and gates the entries; logged in it shows the user and the badge. */
    @Test
    public void mineTab() {
        ActivityController<MainActivity> screen = Profile.mineTab();
        MainActivity main = screen.get();
        View mine = main.getMineFragment().getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.ll_picture).getVisibility());
        // Logged out, each gated entry must ask for the login screen. started also forgets the
        // intent it reads, so each pass checks only the intent of its own tap.
        for (int gated : new int[]{R.id.ll_coupon, R.id.ll_follow, R.id.ll_newcomer_invitation, R.id.fl_message, R.id.ll_wait_pay}) {
            click(mine, gated);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // Common issues is not gated, so it opens its own screen even while logged out.
        click(mine, R.id.ll_common_issue);
        assertEquals(CommonIssueActivity.class.getName(), started(main));

        click(mine, R.id.tv_login);
        String phone = newPhone();
        // Logs in through the login screen that the tv_login tap asked for, not by a direct call.
        Shop.login(next(main, LoginActivity.class), phone);
        // The main screen is paused and resumed after login, and the tab is then polled until the
        // message badge has text, for at most the five seconds that Profile.until allows. Only
        // after that are the logged-in views checked.
        screen.pause().resume();
        Profile.until(() -> text(mine, R.id.tv_message_count).length() > 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_picture).getVisibility());
        assertEquals(masked(phone), text(mine, R.id.tv_username));
        // two newcomer coupon messages and one promotion
        assertEquals("3", text(mine, R.id.tv_message_count));
        // Pairs of a view id and the screen class it must open; the array holds both as Object,
        // hence the casts in the loop. Logged in, the entries gated before open their own screens,
        // and settings and the avatar row are checked too.
        Object[][] entries = {{R.id.ll_coupon, MyCouponActivity.class}, {R.id.ll_follow, FollowGoodsActivity.class},
                {R.id.ll_newcomer_invitation, NewcomerInvitationActivity.class}, {R.id.fl_message, MessageActivity.class},
                {R.id.ll_wait_pay, MyOrderActivity.class}, {R.id.ll_setting, SettingActivity.class}, {R.id.ll_picture, UserInfoActivity.class}};
        for (Object[] entry : entries) {
            click(mine, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started(main));
        }
    }

    /** Job 39: the avatar row asks for permissions, then picks one image, crops it and uploads it. */
    @Test
    public void changeAvatar() throws Exception {
        String phone = newPhone();
        Shop.login(phone);
        UserInfoActivity info = userInfo();
        assertEquals(masked(phone), text(info, R.id.tv_phone_number));
        // Keeps the head URL from App's user info so the end of the test can show that the upload
        // replaced it.
        String before = App.Companion.getUSER_INFO().getHeadUrl();

        // Grants camera and storage permissions before the tap; the test then expects that tap to
        // have asked for the image picker for a result.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.ll_picture);
        // The picker is built from the recorded intent, and on setup it records its own
        // GET_CONTENT request, which is checked next.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Writes a real 400 by 300 red PNG into the cache folder, so the picker and cropper have
        // an actual image file to work on.
        File photo = new File(info.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two hops by hand: the file goes back to the picker as the gallery's reply, then whatever
        // result code and intent the picker set go on to the user-info screen.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The user-info screen then asks for a crop; the cropper is built from that request and
        // its result is forwarded unchanged.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Gives the upload 800 ms before checking the alter_successfully toast.
        Shop.run(800);
        assertEquals(info.getString(R.string.alter_successfully), toast());

        Profile.mineTab();
        Shop.run(1000); // Mine reloads the user info
        String after = App.Companion.getUSER_INFO().getHeadUrl();
        // The new URL must lie under the server's files path and differ from the old one; the URL
        // itself is the assert message, so a failure shows it.
        assertTrue(after, after.startsWith("https://www.shop.example/files/") && !after.equals(before));
    }

    /** Job 40: the current number is checked, a code goes to the new number, and the new number is bound. */
    @Test
    public void changeBoundPhone() {
        // Two fresh numbers: the account's current number and the one it will be bound to.
        String phone = newPhone(), newPhone = newPhone();
        Shop.login(phone);
        UserInfoActivity info = userInfo();
        click(info, R.id.ll_phone_number);
        PhoneNumberActivity check = next(info, PhoneNumberActivity.class);
        // First the wrong number is entered: a verify tap with a number other than the current one
        // must start no screen.
        type(check, R.id.et_phone_number, newPhone);
        click(check, R.id.tv_verify);
        assertNull(started(check));
        type(check, R.id.et_phone_number, phone);
        click(check, R.id.tv_verify);
        AlterPhoneNumberActivity alter = next(check, AlterPhoneNumberActivity.class);
        type(alter, R.id.et_phone_number, newPhone);
        click(alter, R.id.tv_get_code);
        Shop.run(1000); // the code's own reply (a toast) comes back before binding
        // smsCode polls the server for up to five seconds until a code for the new number exists.
        type(alter, R.id.et_code, Profile.smsCode(newPhone));
        click(alter, R.id.tv_bind);
        assertEquals(alter.getString(R.string.bind_successfully), toast());
        // A successful bind closes both the alter and check screens but leaves user info open
        // beneath them.
        assertTrue(alter.isFinishing() && check.isFinishing());
        assertFalse(info.isFinishing());

        // As the last check, after a reset, logs in again with the new number.
        Shop.reset();
        Shop.login(newPhone);
    }

    /** Job 41: the current password is checked, then the new one typed twice is set. */
    @Test
    public void changePassword() {
        String phone = newPhone();
        // Registers through the register screen, so the account has a known password, then logs
        // in.
        Profile.register(phone, "secret1");
        Shop.login(phone);
        UserInfoActivity info = userInfo();
        click(info, R.id.ll_account_password);
        InputCurrentPasswordActivity current = next(info, InputCurrentPasswordActivity.class);
        type(current, R.id.et_password, "secret1");
        click(current, R.id.tv_verify);
        InputNewPasswordActivity fresh = next(current, InputNewPasswordActivity.class);
        type(fresh, R.id.et_password, "secret2");
        type(fresh, R.id.et_password_again, "secret2");
        click(fresh, R.id.tv_setup_new_password);
        // The setup_password_successfully_please_login_again toast, with both password screens
        // finishing, marks success.
        assertEquals(fresh.getString(R.string.setup_password_successfully_please_login_again), toast());
        assertTrue(fresh.isFinishing() && current.isFinishing());

        // Second round: the old password must now be rejected with the server's message and no
        // next screen, while the new one passes.
        click(info, R.id.ll_account_password);
        current = next(info, InputCurrentPasswordActivity.class);
        type(current, R.id.et_password, "secret1");
        click(current, R.id.tv_verify);
        assertEquals("原密码错误", toast());
        assertNull(started(current));
        type(current, R.id.et_password, "secret2");
        click(current, R.id.tv_verify);
        fresh = next(current, InputNewPasswordActivity.class);
        // Two different new passwords must give the password_no_equal toast and keep the screen
        // open.
        type(fresh, R.id.et_password, "secret3");
        type(fresh, R.id.et_password_again, "secret4");
        click(fresh, R.id.tv_setup_new_password);
        assertEquals(fresh.getString(R.string.password_no_equal), toast());
        assertFalse(fresh.isFinishing());
    }
}
