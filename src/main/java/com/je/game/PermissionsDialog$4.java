/*
 * Click listener that sets the captured view to GONE, removing it from layout.
 */
package com.je.game;

import android.view.View;

class PermissionsDialog$4 implements android.view.View.OnClickListener {
    final View view;

    PermissionsDialog$4(View view) {
        this.view = view;
    }

    public void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
