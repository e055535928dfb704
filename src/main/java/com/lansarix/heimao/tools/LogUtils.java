/*
 * Writes info messages to the Android log under one fixed tag, gated by a static debug switch that
 * starts off; the static block runs the constructor, which sets INSTANCE and the tag.
 */
package com.lansarix.heimao.tools;

import android.util.Log;

public final class LogUtils {
    
    public static LogUtils INSTANCE = null;

    private static String TAG = null;
    /**
     * Starts false, so logInfo writes nothing until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled = false;

    static {
        new LogUtils();
    }

    private LogUtils() {
        INSTANCE = this;
        // Set here because the constructor runs from the static block, so the tag is in place
        // before any static method runs.
        TAG = "HQ";
    }

    public static final void logInfo(String message) {
        if (debugEnabled) {
            Log.i(TAG, message);
        }
    }

    public static final void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }
    
}
