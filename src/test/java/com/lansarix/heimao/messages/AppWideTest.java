/*
 * Checks behaviour owned by the application as a whole rather than by one screen. One test
 * confirms the running application is HeiMaoApplication and that startup created App, initialised
 * Fresco, set a client id and left the first-run flag set. Another writes a file at the download
 * path and presses back twice on MainActivity: the first press only warns, the second sends the
 * home intent and deletes the file. The last two check that ActivityStack finds a recreated
 * MainActivity and that NetworkHelper reports no network for a null context.
 */
package com.lansarix.heimao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lansarix.heimao.App;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.api.bugly.HeiMaoApplication;
import com.lansarix.heimao.tools.ActivityStack;
import com.lansarix.heimao.tools.NetworkHelper;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 57: the application starts App with its services; back twice on Main leaves the app and removes a downloaded update; the app-wide tools' rules. */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {

    @Before
    public void fresh() {
        // Reset before each test; the first-run check expects no earlier test to have cleared the
        // flag.
        Shop.reset();
    }

    @Test
    public void applicationStartsAppAndItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HeiMaoApplication);
        assertNotNull(App.INSTANCE);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(App.Companion.getCLIENT_ID());
        assertTrue(PreferenceStore.INSTANCE.isFirstRun());
    }

    @Test
    public void backTwiceOnMainLeavesTheAppAndDeletesTheDownload() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "app/download/heimao.apk");
        apk.getParentFile().mkdirs();
        // One byte is enough: only whether the file exists is checked afterwards.
        Files.write(apk.toPath(), new byte[]{1});
        MainActivity main = Msgs.start(MainActivity.class, null);

        main.onBackPressed();
        assertEquals("再按一次退出黑猫", ShadowToast.getTextOfLatestToast());
        // The first press must neither start anything nor delete the file, so one stray back press
        // leaves the app and the download alone.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(apk.exists());

        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The second press goes to the home screen and removes the downloaded apk at this path.
        assertFalse(apk.exists());
    }

    @Test
    public void aRecreatedScreenIsTheOneTheAppFinds() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate replaces the instance, so the stack must hand back the new one that main.get()
        // now returns, not the destroyed one.
        main.recreate();
        assertSame(main.get(), ActivityStack.INSTANCE.findActivity(MainActivity.class));
    }

    @Test
    public void noContextMeansNoNetwork() {
        assertFalse(NetworkHelper.INSTANCE.isNetworkAvailable(null));
    }
}
