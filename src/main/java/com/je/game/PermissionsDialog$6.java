/*
 * Runnable that stretches the dialog's glow view to its parent's current height, so it must run
 * after layout has given the parent a height.
 */
package com.je.game;

import android.app.Dialog;
import android.view.View;

import com.unity3d.player.R;

class PermissionsDialog$6 implements Runnable {
    final Dialog dialog;

    PermissionsDialog$6(Dialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        View glowView = this.dialog.findViewById(R.id.glow);
        glowView.getLayoutParams().height = ((View) glowView.getParent()).getHeight();
        // Changing the params object in place does not trigger a new layout by itself.
        glowView.requestLayout();
    }
}
