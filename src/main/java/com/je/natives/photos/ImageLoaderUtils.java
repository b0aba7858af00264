/*
 * Checks whether work tied to a Context may still go ahead. It returns false only when the context
 * is an Activity, or directly wraps one, that is finishing or destroyed, and true for every other
 * context.
 */
package com.je.natives.photos;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    private static boolean isActivityGone(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed();
    }

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !(isActivityGone((Activity) context));
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Only one level of wrapping is opened, so a wrapper around another wrapper falls
            // through to true.
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                return !(isActivityGone((Activity) baseContext));
            }
        }
        return true;
    }
}
