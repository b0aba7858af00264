/*
 * Thin wrappers over android.util.Log: logD, logE and log write under the shared
 * GameConstants.TAG, while d, e and i take the caller's own tag, and log writes at info level.
 */
package com.je.natives;

import android.util.Log;

import com.je.config.GameConstants;

public class LogHelper {

    public static void logD(String msg) {
        Log.d(GameConstants.TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(GameConstants.TAG, msg);
    }

    public static void log(String msg) {
        Log.i(GameConstants.TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
