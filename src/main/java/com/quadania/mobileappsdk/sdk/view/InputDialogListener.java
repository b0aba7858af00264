/*
 * Callbacks of an input dialog: onConfirm gets how the input was confirmed or the masking toggled,
 * and onInput gets the field and its text.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.widget.EditText;

public interface InputDialogListener {
    /** 0 the keyboard's action, 1 the button, 2 the text masked, 3 the text shown. */
    void onConfirm(int type);

    void onInput(EditText editText, String text);
}
