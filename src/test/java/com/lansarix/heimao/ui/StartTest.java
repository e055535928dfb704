/*
 * Checks the launch path. App.INSTANCE must exist once the test application is up, and a
 * SplashActivity left to run until it finishes must ask for Guide while the first-run flag is set
 * and Main once it is cleared. Shop.fresh runs once for the whole class, not before each test.
 */
package com.lansarix.heimao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansarix.heimao.App;
import com.lansarix.heimao.Shop;
import com.lansarix.heimao.tools.PreferenceStore;
import com.lansarix.heimao.ui.activity.GuideActivity;
import com.lansarix.heimao.ui.activity.MainActivity;
import com.lansarix.heimao.ui.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2 and 57: the application starts App; the splash counts down (2 s the first time, 5 s after)
 * and opens Guide on a first run, Main after. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        Shop.fresh();
    }

    /**
     * Builds a new splash and advances in 100 ms steps until it finishes, at most 80 steps, or 8
     * seconds, which covers the longer countdown. It returns the intent the splash started, or
     * null if there was none.
     */
    private Intent splashOutcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 80 && !splash.isFinishing(); i++) Shop.run(100);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesToGuideThenMain() {
        assertNotNull(App.INSTANCE);
        Intent next = splashOutcome();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Clearing the flag makes the second splash take the later-run path; the first-run check
        // above depends on running before this.
        PreferenceStore.INSTANCE.setFirstRun(false);
        next = splashOutcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
