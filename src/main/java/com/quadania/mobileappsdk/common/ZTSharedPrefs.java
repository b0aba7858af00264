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

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putPair(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
