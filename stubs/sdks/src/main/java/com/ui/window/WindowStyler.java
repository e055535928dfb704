// Stand-in for a window helper: keeps the keyboard closed on entry and resizes the form around it.
package com.ui.window;

import android.app.Activity;
import android.view.WindowManager;

public class WindowStyler {
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
