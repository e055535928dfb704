// Stand-in for zhy AutoLayout's obfuscated AutoUtils (a = autoSize): with no design size declared, sizes stay as laid out.
package com.zhy.autolayout.c;

import android.view.View;

public class b {
    public static void a(View view) {
    }
}
