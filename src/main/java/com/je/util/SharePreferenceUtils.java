package com.je.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.je.natives.LogHelper;

public class SharePreferenceUtils  {
    /**
     * Set only through setDefaultPreference. Until then getters return 0, 0 or "" and ignore def,
     * and setters do nothing.
     */
    private static SharedPreferences preferences = null;
    private static  Context context = null;

    public static int getPrefInt(String key, int def) {
        int a = 0;
        if (preferences != null) {
            a = preferences.getInt(key, def);
        }
        // Logs every key together with its value.
        LogHelper.d("Unity [JeNative]", "GetPrefInt:" + key + " | " + a);
        return a;
    }

    public static long getPrefLong(String key, long def) {
        long a = 0;
        if (preferences != null) {
            a = preferences.getLong(key, def);
        }
        LogHelper.d("Unity [JeNative]", "GetPrefLong:" + key + " | " + a);
        return a;
    }

    public static String getPrefString(String key, String def) {
        String a = "";
        if (preferences != null) {
            a = preferences.getString(key, def);
        }
        LogHelper.d("Unity [JeNative]", "GetPrefString:" + key + " | " + a);
        return a;
    }

    public static void setDefaultPreference(Context Acontext, SharedPreferences p) {
        preferences = p;
        context = Acontext;
    }

    public static void setPerfLong(String key, long val) {
        if (preferences != null) {
            LogHelper.d("Unity [JeNative]", "SetPerfLong:" + key + " | " + val);
            // commit() writes to disk synchronously and blocks the caller. Its boolean result is
            // ignored.
            preferences.edit().putLong(key, val).commit();
        }
    }

    public static void setPerfString(String key, String val) {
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
