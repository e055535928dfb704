// Stand-in for zhy AutoLayout's AutoUtils: with no design size declared, sizes stay as laid out.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
