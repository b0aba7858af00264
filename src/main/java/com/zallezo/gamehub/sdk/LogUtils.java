/*
 * Forwards debug, error and info messages to Android Log only while the enabled flag is set. Null
 * messages are dropped instead of being passed to Log.
 */
package com.zallezo.gamehub.sdk;

import android.util.Log;

public class LogUtils {
    private static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled && msg != null) {
            Log.i(tag, msg);
        }
    }
}
