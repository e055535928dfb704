// Stand-in for an obfuscated helper (com.a.a.b) called by the guide screen: full-screen pages under a transparent status bar.
package com.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class b {
    public static void a(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
