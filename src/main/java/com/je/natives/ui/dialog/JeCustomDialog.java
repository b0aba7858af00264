/*
 * Builds and shows a two-button tip dialog in one static call, wrapping each caller listener so
 * that the dialog also closes after the listener runs.
 */
package com.je.natives.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class JeCustomDialog {

    /**
     * A button is added only when its text is non-empty. A click runs the optional listener, then
     * always dismisses. Outside taps do nothing.
     */
    public static void showTipDialog(Context context, String title, CharSequence message, String positiveText,String negativeText, final View.OnClickListener positiveListener,final View.OnClickListener negativeListener) {
        // Declared final so the anonymous click handlers can capture the dialog and dismiss it.
        final JeAlertDialog dialog = new JeAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setPositiveButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Shown only after both buttons are configured; if both texts are empty, this code adds no
        // button that can close the dialog.
        dialog.show();
    }

}
