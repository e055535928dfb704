// Stand-in for an activity setup helper: white status bar, and the window pans so the focused input stays above the keyboard.
package com.activitykit.setup;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class ActivitySetup {
    public static void setUp(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
