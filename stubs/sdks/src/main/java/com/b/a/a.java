// Stand-in for an obfuscated helper (com.b.a.a) called right after setContentView: colours the status bar white.
package com.b.a;

import android.app.Activity;
import android.graphics.Color;

public class a {
    public static void a(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
