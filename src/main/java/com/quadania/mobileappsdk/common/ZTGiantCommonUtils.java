/*
 * Shows toasts that can be requested from any thread.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ZTGiantCommonUtils {

    public static class ZTToast {
        /** Shows the text on the main thread, from whatever thread calls. */
        public static void showShort(final Context context, final String text) {
            // Toast needs a looper thread, so posting to the main looper lets worker threads show
            // one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
