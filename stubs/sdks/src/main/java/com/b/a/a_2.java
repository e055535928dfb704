// Stand-in for an obfuscated helper (com.b.a.a_2) called right after setContentView: keeps the keyboard hidden when the screen opens.
package com.b.a;

import android.app.Activity;
import android.view.WindowManager;

public class a_2 {
    public static void a(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
