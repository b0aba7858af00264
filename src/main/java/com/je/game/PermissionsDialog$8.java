package com.je.game;

import android.view.View;

class PermissionsDialog$8 implements View.OnSystemUiVisibilityChangeListener {
    final View view;

    PermissionsDialog$8(View view) {
        this.view = view;
    }

    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & 4) == 0) {
            this.view.setSystemUiVisibility(5894);
        }
    }
}
