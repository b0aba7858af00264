/*
 * Click listener that dismisses the dialog captured at construction whenever the clicked view is
 * tapped.
 */
package com.je.game;

import android.app.Dialog;
import android.view.View;

class PermissionsDialog$1 implements android.view.View.OnClickListener {
    final Dialog dialog;

    PermissionsDialog$1(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
