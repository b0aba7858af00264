/*
 * Applies the stored SDK language by building a context on a copy of the current configuration
 * with that locale. With no stored value the given context comes back unchanged. Callers must use
 * the returned context for the language to take effect.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {

    /** The context in the SDK's language (the "evvenia_base_Language" preference), when one is set. */
    public static Context updateLanguage(Context context) {
        String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
