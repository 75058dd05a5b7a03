/*
 * Wraps android.util.Log behind one compile-time flag. The three public helpers pass a priority to
 * log, which prints only while isDebug is true, so with the flag false every call does nothing.
 */
package com.ixrenia.fingerhut.android.utils;

import android.util.Log;

public class LogUtils {
    //invert this for debug logging to console
    private static final boolean isDebug = false;

    private static void log(int type, String tag, final String message) {
        if (isDebug) {
            Log.println(type, tag, message);
        }
    }

    public static void logd(String tag, final String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void logw(String tag, final String message) {
        log(Log.WARN, tag, message);
    }

    public static void loge(String tag, final String message) {
        log(Log.ERROR, tag, message);
    }
}
