/*
 * Keeps the captured view in sticky immersive mode: whenever the system reports that the status
 * bar is showing, it hides the status and navigation bars again.
 */
package com.je.game;

import android.view.View;

class PermissionsDialog$8 implements View.OnSystemUiVisibilityChangeListener {
    final View view;

    PermissionsDialog$8(View view) {
        this.view = view;
    }

    public void onSystemUiVisibilityChange(int visibility) {
        // A cleared FULLSCREEN bit means the status bar has become visible.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // The layout flags size content as if the bars were hidden, so it does not shift when
            // they appear.
            this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
