/*
 * Hides the navigation and status bars by setting one set of system UI flags on a decor view. With
 * IMMERSIVE_STICKY a swipe shows the bars only briefly, and systemVisbleChange reapplies the flags
 * whenever the status bar reappears anyway.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.view.View;
import android.view.Window;

/**
 * Keeps the SDK's popups and the game full screen: the navigation and status bars stay hidden.
 */
public class GAPopupUtils {
    /**
     * The LAYOUT flags keep content laid out as if the bars were absent, so it does not jump when
     * they show or hide.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void hideBottomUIMenu(View decorView) {
        decorView.setSystemUiVisibility(IMMERSIVE);
    }

    /** Hides the bars again whenever they come back. */
    public static void systemVisbleChange(final View decorView) {
        // A view holds one such listener, so this replaces any listener set earlier.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideBottomUIMenu(decorView);
            }
        });
    }

    public static void hide(Window window) {
        hideBottomUIMenu(window.getDecorView());
    }
}
