/*
 * Gives bottom-anchored input dialogs a shared setup. The constructor drops the title, sets the
 * subclass's layout, spans the full width, asks for the keyboard to be shown and the window
 * resized, then calls initView. show then focuses the subclass's text field.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * A dialog at the bottom of the screen, above the soft keyboard, whose text field takes the
 * input. Its view is built in the constructor, so the subclass's views exist before it shows.
 */
public abstract class AboveInputMethodDialog extends Dialog {

    public AboveInputMethodDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContextViewResource());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Called from the superclass constructor, so a subclass's field initializers have not run
        // yet when initView executes.
        initView();
    }

    protected abstract int getContextViewResource();

    protected abstract EditText getEditText();

    protected abstract void initView();

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so the field is attached to the showing window.
        getEditText().requestFocus();
    }
}
