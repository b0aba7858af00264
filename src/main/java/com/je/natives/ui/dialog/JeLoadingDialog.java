/*
 * Shows modal wait indicators that cannot be cancelled: either a custom layout with a looping
 * image animation, or a platform ProgressDialog. Each show method builds a new dialog and returns
 * it, so the caller must keep the reference and dismiss it when the work ends.
 */
package com.je.natives.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.R;

public class JeLoadingDialog {

    /**
     * Inflates the loading layout, starts the image animation, sets the message text and wraps the
     * dialog_view layout in a dialog with the custom style. Back and outside taps are both
     * disabled, so only dismiss() closes it.
     */
    private static Dialog createLoadingDialog(Context mContext, String msg) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.je_loading_dialog, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView imageView = v.findViewById(R.id.img);// 加载动画图片
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.anim_je_loading_dialog);
        imageView.startAnimation(loadingAnimation);// 使用ImageView显示动画
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(mContext, R.style.je_loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * Builds the animated dialog for this activity and shows it. The returned dialog is the one on
     * screen.
     */
    public static Dialog showLoadingDialog(Activity activity, String msg) {
        Dialog detectDialog = createLoadingDialog(activity, msg);
        detectDialog.setCanceledOnTouchOutside(false);
        detectDialog.setCancelable(false);
        Dialog loadingDialog = createLoadingDialog(activity, msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // show() is called a second time if the first call did not leave the dialog showing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * The message is required, but no title is set. Because cancelling is disabled, only a
     * dismiss() on the returned dialog removes it.
     */
    public static Dialog showProgressDialog(String msg,Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

}
