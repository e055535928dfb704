/*
 * Checks the app-update flow end to end against the fake shop server. The splash is built and run
 * until it finishes, and the Main it started is taken from it. The server's version decides what
 * Main shows: a cancelable update dialog, a dialog that cannot be dismissed, or only the advert
 * dialog. Confirming the update writes the package to a file, and a granted storage permission
 * starts UpdateService, whose download ends in an install intent. The other test checks that a
 * permission answer with no results starts nothing.
 */
package com.lansarix.heimao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.service.UpdateService;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 54: the splash fetches the version, Main shows the update dialog (forced or not) and the package downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void fresh() {
        // Server state is reset before each test so that a version set by one test does not reach
        // the next.
        Shop.reset();
        // Marks the app as already run once, so the splash is expected to lead to Main, which
        // mainAfterSplash casts to.
        PreferenceStore.INSTANCE.setFirstRun(false);
    }

    /** Splash, then the Main it starts. */
    private static MainActivity mainAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash at most 80 rounds of Shop.run(100) to finish; a splash that is still
        // running after that goes on to Msgs.next anyway.
        for (int i = 0; i < 80 && !splash.isFinishing(); i++) Shop.run(100);
        // The cast fails with ClassCastException if the splash started anything other than
        // MainActivity.
        return (MainActivity) Msgs.next(splash);
    }

    private static boolean isAdvert(Dialog dialog) {
        // The advert dialog is told apart from the update dialog only by its advert view being
        // present.
        return dialog.findViewById(R.id.dha_sdv_advert) != null;
    }

    @Test
    public void newerVersionShowsDialogThenDownloadsAndShowsAdverts() throws Exception {
        Shop.server().version("2", "0");
        MainActivity main = mainAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With version "2","0" the title is built from both parts as "V2.0".
        assertEquals("V2.0更新内容:", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        File apk = new File(main.getCacheDir(), "update.apk");
        // Waits up to 30 rounds for the advert dialog, which shows only after the download has
        // finished; the file at update.apk is read after that.
        for (int i = 0; i < 30 && !isAdvert(ShadowDialog.getLatestDialog()); i++) Shop.run(100);
        assertEquals("heimao update package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(isAdvert(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndSameVersionGoesToAdverts() {
        Shop.server().version("2", "1");
        mainAfterSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With version "2","1" the cancel button is gone and neither back nor an outside touch can
        // close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        Shop.server().version("1", "0");
        Shop.reset();
        // Clears the dialogs recorded by the first run, so the loop below looks only at dialogs
        // from the second splash.
        ShadowDialog.reset();
        mainAfterSplash();
        // None of the dialogs shown may be the update dialog, because the server now reports
        // version 1.0.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.tv_update_title));
        assertTrue(isAdvert(ShadowDialog.getLatestDialog()));
    }

    /** An interrupted permission request answers with no results: nothing starts and Main stays up. */
    @Test
    public void interruptedPermissionRequestStartsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty permission and result arrays are what an interrupted request delivers; Main must
        // handle them without starting the service or closing.
        main.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedService());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateServiceDownloadsTheAnnouncedPackageAndInstallsIt() throws Exception {
        // External storage is marked as mounted so the service can write under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shop.server().version("2", "0");
        MainActivity main = mainAfterSplash();
        // A granted write permission is what starts UpdateService with the package URL the server
        // announced.
        main.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals("https://www.shop.example/files/app.apk", start.getStringExtra("apkUrl"));

        // Builds the service from the recorded start intent and calls onStartCommand with flags 0
        // and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        Intent install = null;
        // Polls up to 30 rounds until the service starts the install activity, which happens only
        // after the download is written.
        for (int i = 0; i < 30 && install == null; i++) {
            Shop.run(100);
            install = shadowOf(service).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The service writes to app/download/heimao.apk under external storage, which is a
        // different place from the cache file written through the dialog path.
        File apk = new File(Environment.getExternalStorageDirectory(), "app/download/heimao.apk");
        assertEquals("heimao update package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
