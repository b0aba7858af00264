/*
 * Click listener that opens a fixed web page through PolicyDiaglog.openUrl, using the activity
 * captured at construction.
 */
package com.je.game;

import android.app.Activity;
import android.view.View;

class PermissionsDialog$2 implements android.view.View.OnClickListener {
    final Activity activity;

    PermissionsDialog$2(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PolicyDiaglog.openUrl("http://www.game-studio.example/page/user", this.activity);
    }
}
