/*
 * Builds and shows a titled tip dialog that neither an outside touch nor the back key can cancel,
 * with optional confirm and cancel buttons.
 */
package com.je.natives.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * 权限通知窗口工具类
 */

public class JePermissionsDialog {

    /**
     * 显示提醒用户弹窗
     */
    public static void showTipDialog(Context context, String title,
                                           CharSequence message, String confirmText, String cancelText,
                                           View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        // Declared final so the click wrappers below can dismiss it.
        final HeyAlertDialog dialog = new HeyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        // A button is added only for non-empty text; with both texts empty the button row is
        // hidden. Each wrapper runs the caller's listener, if there is one, and then dismisses the
        // dialog.
        if (!TextUtils.isEmpty(confirmText)) {
            dialog.setPositiveButton(confirmText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null){
                        confirmClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setNegativeButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelClickListener != null){
                        cancelClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
 }
