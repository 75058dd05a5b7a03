// Stand-in for the vendor analytics SDK's ORALogger (the vendor serves no package). Written from
// its callers in the first commit: it writes to the Android log.
package com.oracle.cx.mobilesdk.utils;

import android.util.Log;

/**
 * Logs the SDK's messages to the Android log under the caller's tag.
 */
public final class ORALogger {

    private ORALogger() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
