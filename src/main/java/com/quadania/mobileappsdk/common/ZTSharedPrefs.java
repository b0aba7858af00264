/*
 * Reads and writes the SDK's private SharedPreferences file, falling back to the SDK configuration
 * on reads.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class ZTSharedPrefs {
    private static final String PREFS_NAME = "zt_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A key that the preferences don't hold (the game id, say) is read from the SDK's configuration. */
    public static String getString(Context context, String key) {
        // A null default tells a missing key apart from a stored empty string.
        String value = prefs(context).getString(key, null);
        if (value == null) {
            value = IZTLibBase.getUserInfo().get(key);
        }
        // Callers never get null; a key found nowhere gives "".
        return value == null ? "" : value;
    }

    public static void putPair(Context context, String key, boolean value) {
        // apply writes in the background, so the value is readable at once but may not yet be on
        // disk.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
