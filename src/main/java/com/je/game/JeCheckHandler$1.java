/*
 * Click listener that runs its stored action, or does nothing while none is set.
 */
package com.je.game;

import android.view.View;

class JeCheckHandler$1 implements View.OnClickListener {
    Runnable clickAction;

    public void onClick(View v) {
        if (this.clickAction != null) {
            this.clickAction.run();
        }
    }
}
