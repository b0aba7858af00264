package com.je.natives.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class JeCustomDialog {

    /**
     * The "two" text and listener go to the positive button, and "one" goes to the negative. A
     * button is added only when its text is non-empty. A click runs the optional listener, then
     * always dismisses. Outside taps do nothing.
     */
    public static void showTipDialog(Context context, String title, CharSequence message, String twoText,String oneText, final View.OnClickListener twoListener,final View.OnClickListener oneListener) {
        final JeAlertDialog dialog = new JeAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(twoText)) {
            dialog.setPositiveButton(twoText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (twoListener != null) {
                        twoListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(oneText)) {
            dialog.setNegativeButton(oneText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (oneListener != null) {
                        oneListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

}
