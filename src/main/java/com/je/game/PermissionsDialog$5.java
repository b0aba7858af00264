/*
 * Dialog key listener that consumes the Back key to hide the captured view, but only while the web
 * view is invisible; otherwise it returns false and the dialog handles Back normally.
 */
package com.je.game;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

class PermissionsDialog$5 implements DialogInterface.OnKeyListener {
    View view;
    WebView webView;

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.getVisibility() == View.INVISIBLE) {
            this.view.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }
}
