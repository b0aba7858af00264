/*
 * Touch listener that consumes every touch, so events on the attached view never reach other
 * handlers.
 */
package com.je.game;

import android.view.MotionEvent;
import android.view.View;

class PermissionsDialog$9 implements View.OnTouchListener {
    PermissionsDialog$9() {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
