/*
 * fullScreenDontUseStatus, reached through a single eagerly created instance, hides the status bar
 * with FLAG_FULLSCREEN. From Android 9 (API 28, P) on, it also lets the window lay out into a
 * cutout on the short edges; older versions get only the flag.
 */
package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen helpers for screens with a display cutout.
 */
public class ZTNotchTools {
    private static final ZTNotchTools fullScreenTools = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /** Full screen without the status bar, drawn into the cutout area. */
    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is what applies the changed cutout mode to the window.
            window.setAttributes(lp);
        }
    }
}
