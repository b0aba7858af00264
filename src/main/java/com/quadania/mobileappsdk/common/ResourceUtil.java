/*
 * Looks up the app's resource ids by name and type in the app's own package; a missing name gives
 * 0. String lookups can prefer a copy with a language suffix, using the language from the SDK's
 * preferences, so the SDK's texts follow the language it was set to.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * The app's resources looked up by name, as the SDK's screens name them; 0 when there is none.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** The string in the SDK's language (name_language) when the app has one, else the string itself. */
    public static int getStringIdForSDKLanguage(Context context, String name) {
        // ZTSharedPrefs falls back to the SDK configuration and returns "" when neither has the
        // key.
        String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
        // Chinese, or no language at all, always uses the base name. For example, with "en",
        // "login_title" looks for "login_title_en" and falls back to "login_title" when that gives
        // 0.
        if (!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
            int id = getStringId(context, name + "_" + language);
            if (id != 0) {
                return id;
            }
        }
        return getStringId(context, name);
    }

    public static String getStringForResName(Context context, String name) {
        // If neither name exists, the id is 0 and getString throws Resources.NotFoundException.
        return context.getString(getStringIdForSDKLanguage(context, name));
    }
}
