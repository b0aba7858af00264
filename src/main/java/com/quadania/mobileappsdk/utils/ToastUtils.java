/*
 * Shows a toast of a string resource at once; duration goes straight to Toast, so
 * Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
