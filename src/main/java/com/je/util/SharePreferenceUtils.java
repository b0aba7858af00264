/*
 * Static wrappers over one SharedPreferences store for int, long and String values, with each read
 * and write logged. setDefaultPreference must run first. Until then, reads return 0 or "" without
 * using def, and writes are dropped.
 */
package com.je.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.je.natives.LogHelper;

public class SharePreferenceUtils  {
    private static SharedPreferences preferences = null;
    private static  Context context = null;

    /**
     * def is used only when a store is set and the key is absent, e.g. getPrefInt("k", 5) gives 5
     * for a missing key but 0 before setDefaultPreference.
     */
    public static int getPrefInt(String key, int def) {
        int value = 0;
        if (preferences != null) {
            value = preferences.getInt(key, def);
        }
        LogHelper.d("Unity [JeNative]", "GetPrefInt:" + key + " | " + value);
        return value;
    }

    public static long getPrefLong(String key, long def) {
        long value = 0;
        if (preferences != null) {
            value = preferences.getLong(key, def);
        }
        LogHelper.d("Unity [JeNative]", "GetPrefLong:" + key + " | " + value);
        return value;
    }

    public static String getPrefString(String key, String def) {
        String value = "";
        if (preferences != null) {
            value = preferences.getString(key, def);
        }
        LogHelper.d("Unity [JeNative]", "GetPrefString:" + key + " | " + value);
        return value;
    }

    /**
     * Replaces the store used by every later read and write.
     */
    public static void setDefaultPreference(Context context, SharedPreferences p) {
        preferences = p;
        SharePreferenceUtils.context = context;
    }

    public static void setPrefLong(String key, long val) {
        if (preferences != null) {
            LogHelper.d("Unity [JeNative]", "SetPerfLong:" + key + " | " + val);
            // commit writes synchronously on the calling thread, and its boolean result is
            // dropped; each setter opens a fresh editor for one value.
            preferences.edit().putLong(key, val).commit();
        }
    }

    public static void setPrefString(String key, String val) {
        if (preferences != null) {
            LogHelper.d("Unity [JeNative]", "SetPerfString:" + key + " | " + val);
            preferences.edit().putString(key, val).commit();
        }
    }

    public static void setPrefInt(String key, int val) {
        if (preferences != null) {
            LogHelper.d("Unity [JeNative]", "SetPerfInt:" + key + " | " + val);
            preferences.edit().putInt(key, val).commit();
        }
    }

}
