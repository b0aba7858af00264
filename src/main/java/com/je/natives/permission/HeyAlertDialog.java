/*
 * Wraps an AlertDialog with a custom layout, keeping title, message, buttons, background, content
 * and cancel settings in fields until the first show(). That first call creates the inner Builder,
 * which builds and shows the AlertDialog, inflates je_alert_dialog_layout into its window and
 * applies each recorded field in turn; later show() calls just re-show the same dialog. Once a
 * Builder exists, the title, message, background, cancel, content-view and view setters also
 * forward to it so the visible dialog changes at once. The button and dismiss-listener setters
 * only store values that the Builder constructor reads.
 */
package com.je.natives.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.je.natives.ui.JeUIUtils;
import com.unity3d.player.R;

public class HeyAlertDialog {

    private AlertDialog dialog;
    /**
     * Set once show() has run without throwing; it decides whether show() builds the dialog or
     * only re-shows it.
     */
    private boolean shown = false;
    /**
     * Null until the first show(); setters check it to choose between storing a value for later
     * and applying it to the live dialog at once.
     */
    private Builder builder;
    private Context context;
    private DialogInterface.OnDismissListener onDismissListener;
    private int titleResId;
    private CharSequence title;
    private int messageResId;
    private CharSequence message;
    private Button positiveButton;
    private String positiveText;
    private String negativeText;
    /**
     * -1 marks these three resource ids as unset, while the title, message and content-view ids
     * use 0 for the same purpose.
     */
    private int positiveTextResId = -1;
    private int negativeTextResId = -1;
    private int backgroundResId = -1;
    private Button negativeButton;
    private View view;
    private View contentView;
    private int contentViewResId;
    private boolean canceledOnTouchOutside;
    private Drawable background;
    private View dividerLine;

    /**
     * Creates the dialog wrapper with a specified context.
     *
     * @param context the parent context
     */
    public HeyAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the int cast: at density
     * 1.5, 9dp gives 13.5 + 0.5 = 14.0, so 14px.
     */
    private int dpToPx(float dp) {
        return (int) (0.5F + dp * this.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns true, so every elevation guard in Builder passes and each configured button gets its
     * elevation set to 0.
     */
    private static boolean isElevationSupported() {
        return true;
    }

    private boolean isNullOrEmpty(String text) {
        return (text == null) || (text.isEmpty());
    }

    /**
     * Sets a ListView's height to the total height of its rows. A null adapter leaves the height
     * untouched; an empty adapter yields 0.
     */
    private void measureListViewHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int rowsHeight = 0;
        for (int row = 0; row < adapter.getCount(); row++) {
            // Each row is a fresh view from the adapter, with no recycled view passed in, measured
            // with unspecified width and height so it reports its natural size.
            View rowView = adapter.getView(row, null, listView);
            rowView.measure(0, 0);
            rowsHeight += rowView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three rows of 48px with a 2px divider
        // give 144 + 2 * 2 = 148px. Math.max keeps an empty adapter from producing a negative
        // divider total. getLayoutParams must be non-null, which Builder.setContentView(View)
        // ensures by setting params first.
        params.height = (rowsHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Dismisses the dialog from the UI
     */
    public void dismiss() {
        // Any throwable is swallowed, so calling this before show(), while dialog is still null,
        // has no effect.
        try {
            this.dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The dialog and both buttons stay null until the first show() builds them.
     */
    public AlertDialog getDialog() {
        return this.dialog;
    }

    public Button getNegativeButton() {
        return this.negativeButton;
    }

    public Button getPositiveButton() {
        return this.positiveButton;
    }

    /**
     * Sets the background of the dialog
     *
     * @param background the background drawable
     */
    public HeyAlertDialog setBackground(Drawable background) {
        this.background = background;
        // Before the first show() the drawable is only stored; Builder applies it after
        // backgroundResId, so it wins when both are set.
        if (builder != null)
            builder.setBackground(background);
        return this;
    }

    public HeyAlertDialog setBackgroundResource(int resId) {
        this.backgroundResId = resId;
        if (builder != null)
            builder.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置点击窗口之外是否可取消
     */
    public HeyAlertDialog setCanceledOnTouchOutside(boolean isCanceled) {
        this.canceledOnTouchOutside = isCanceled;
        if (builder != null)
            builder.setCanceledOnTouchOutside(isCanceled);
        return this;
    }

    /**
     * Sets the content view using a resource ID
     *
     * @param resId the resource ID
     */

    public HeyAlertDialog setContentView(int resId) {
        this.contentViewResId = resId;
        // Clearing the stored view makes the resource id the one Builder uses, since Builder
        // prefers a stored view over an id.
        contentView = null;
        if (builder != null)
            builder.setContentView(resId);
        return this;
    }

    /**
     * Sets the content view
     *
     * @param view the view to use as a content view
     */
    public HeyAlertDialog setContentView(View view) {
        this.contentView = view;
        // Zeroing the id leaves only one content source; with both set, Builder would still choose
        // the view.
        contentViewResId = 0;
        if (builder != null)
            builder.setContentView(view);
        return this;
    }

    /**
     * Sets the message using a resource ID
     */

    public HeyAlertDialog setMessage(int resId) {
        this.messageResId = resId;
        if (builder != null)
            builder.setMessage(resId);
        return this;
    }

    /**
     * Sets the message to a specific CharSequence
     */

    public HeyAlertDialog setMessage(CharSequence message) {
        this.message = message;
        if (builder != null)
            builder.setMessage(message);
        return this;
    }

    /**
     * Sets the negative button text with a resource id and its click listener
     *
     * @param resId    the resource id
     * @param listener the click listener
     */
    public HeyAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        // Text and listener are only stored, never forwarded: the Builder constructor reads them
        // once, so calls after the first show() do not change the displayed buttons. An id and a
        // string can both be set; Builder applies the id first and lets a non-empty string
        // overwrite the text.
        this.negativeTextResId = resId;
        this.negativeListener = listener;
        return this;
    }

    public HeyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Sets the listener when the dialog is dismissed
     *
     * @param listener the listener to set
     */
    public HeyAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Read only by the Builder constructor, so it must be set before the first show() to take
        // effect.
        this.onDismissListener = listener;
        return this;
    }

    /**
     * Sets the positive button text with a resource id and its click listener
     *
     * @param resId    the resource id
     * @param listener the positive click listener
     */

    public HeyAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        this.positiveTextResId = resId;
        this.positiveListener = listener;
        return this;
    }

    public HeyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Sets the title using a resource ID
     */

    public HeyAlertDialog setTitle(int resId) {
        this.titleResId = resId;
        if (builder != null)
            builder.setTitle(resId);
        return this;
    }

    /**
     * Sets the title to a specific CharSequence
     */

    public HeyAlertDialog setTitle(CharSequence title) {
        this.title = title;
        if (builder != null)
            builder.setTitle(title);
        return this;
    }

    /**
     * Sets the view for the dialog
     *
     * @param view the view to set
     */

    public HeyAlertDialog setView(View view) {
        this.view = view;
        if (builder != null)
            builder.setView(view);
        return this;
    }

    /**
     * Builds the dialog on the first call and shows it; later calls show it again
     */
    public void show() {
        try {
            // First call: Builder's constructor creates, shows and fills the dialog. If it throws,
            // shown stays false and the next call tries to build again.
            if (!shown) {
                builder = new Builder();
            } else {
                // Re-showing is skipped when the context is an Activity that is already finishing;
                // a non-Activity context is always shown.
                if (!(context instanceof Activity && ((Activity) context).isFinishing()))
                    dialog.show();
            }
            shown = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by the int and String button setters, so whichever setter ran last for a button
     * decides its listener.
     */
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    /**
     * Does all its setup in the constructor, which runs once per wrapper; its methods then edit
     * the live window through the stored window reference.
     */
    private class Builder {

        private LinearLayout buttonLayout;

        private TextView titleView;
        private TextView messageView;
        private Window window;
        private ViewGroup contentRoot;

        private Builder() {
            dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown and would otherwise overwrite the custom
            // one.
            if (!(context instanceof Activity && ((Activity) context).isFinishing()))
                dialog.show();
            // Clearing these flags lets the window take focus and connect to the soft keyboard,
            // which the EditText handling in setView relies on.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            // 0 turns off the window's open and close animation.
            window.getAttributes().windowAnimations = 0;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A width of 270dp, with the content behind dimmed to half strength.
            windowParams.width = JeUIUtils.dip2px(context, 270.0);
            windowParams.dimAmount = 0.5f;  //设置背景颜色的透明度,黑是最深的。
            window.setAttributes(windowParams);
            View layoutView = LayoutInflater.from(context).inflate(
                    R.layout.je_alert_dialog_layout, null);
            layoutView.setFocusable(true);
            layoutView.setFocusableInTouchMode(true);
            // Replacing the window content discards the AlertDialog's default views; every later
            // findViewById looks up ids in je_alert_dialog_layout.
            window.setContentView(layoutView);
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            dividerLine = window.findViewById(R.id.divider_line);
            positiveButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(R.id.btn_n);
            contentRoot = window.findViewById(R.id.message_content_root);
            // A view stored before the first show() is added as is, without the layout params and
            // focus listener that setView(View) applies to views set afterward.
            if (HeyAlertDialog.this.view != null) {
                ViewGroup contentView = (LinearLayout) window.findViewById(R.id.contentView);
                contentView.removeAllViews();
                contentView.addView(HeyAlertDialog.this.view);
            }
            if (titleResId != 0) {
                this.setTitle(titleResId);
            }
            // Applied after the id, so a non-null CharSequence title overrides titleResId. The
            // title row is hidden only when neither is set, while the message row stays visible
            // even when empty.
            if (title != null) {
                this.setTitle(title);
            }
            if (title == null && titleResId == 0) {
                titleView.setVisibility(View.GONE);
            }
            if (messageResId != 0) {
                this.setMessage(messageResId);
            }
            if (message != null) {
                this.setMessage(message);
            }
            // Buttons are configured in two passes, resource ids first and then non-empty strings:
            // with positiveTextResId set and positiveText "OK", the button shows "OK". Both passes
            // attach the same shared listener field.
            if (positiveTextResId != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveTextResId);
                positiveButton.setOnClickListener(positiveListener);
                if (HeyAlertDialog.isElevationSupported())
                    positiveButton.setElevation(0f);
            }
            if (negativeTextResId != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeTextResId);
                negativeButton.setOnClickListener(negativeListener);
                if (HeyAlertDialog.isElevationSupported())
                    negativeButton.setElevation(0f);
            }

            if (!isNullOrEmpty(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
                if (HeyAlertDialog.isElevationSupported())
                    positiveButton.setElevation(0f);
            }
            if (!isNullOrEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
                if (HeyAlertDialog.isElevationSupported())
                    negativeButton.setElevation(0f);
            }
            // A button is hidden only when it has neither an id nor a non-empty string; the whole
            // row is hidden when both buttons are.
            if (isNullOrEmpty(positiveText)&&positiveTextResId == -1){
                positiveButton.setVisibility(View.GONE);
            }
            if (isNullOrEmpty(negativeText)&&negativeTextResId == -1){
                negativeButton.setVisibility(View.GONE);
            }
            if (isNullOrEmpty(positiveText)&&positiveTextResId == -1
                    &&isNullOrEmpty(negativeText)&&negativeTextResId == -1){
                buttonLayout.setVisibility(View.GONE);
            }else {
                buttonLayout.setVisibility(View.VISIBLE);
            }

            // The resource background is applied first and a stored drawable then replaces it.
            if (backgroundResId != -1) {
                LinearLayout material_background = (LinearLayout) window
                        .findViewById(R.id.material_background);
                material_background.setBackgroundResource(backgroundResId);
            }
            if (background != null) {
                LinearLayout material_background = (LinearLayout) window
                        .findViewById(R.id.material_background);
                material_background.setBackgroundDrawable(background);
            }
            // A stored view takes precedence over a layout id; with neither, the layout's own
            // content area is left as inflated.
            if (HeyAlertDialog.this.contentView != null) {
                this.setContentView(contentView);
            } else if (contentViewResId != 0) {
                this.setContentView(contentViewResId);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The one flag drives both calls, so false also stops the back key from cancelling,
            // not just outside touches.
            dialog.setCancelable(canceledOnTouchOutside);
            if (onDismissListener != null)
                dialog.setOnDismissListener(onDismissListener);
            // A single button spans the full width at 40dp high, and the divider is hidden.
            if (negativeButton.getVisibility() == View.GONE
                    && positiveButton.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, JeUIUtils.dip2px(context,40.0));
                positiveButton.setBackgroundResource(R.drawable.je_alert_dialog_button_selector);
                positiveButton.setLayoutParams(params);
                dividerLine.setVisibility(View.GONE);
                positiveButton.setTextColor(Color.parseColor("#ffc811"));
            }
            // Mirror of the positive-only case: the lone negative button gets the full-width
            // single-button background, and the divider is hidden.
            if (negativeButton.getVisibility() == View.VISIBLE
                    && positiveButton.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, JeUIUtils.dip2px(context,40.0));
                negativeButton.setBackgroundResource(R.drawable.je_alert_dialog_button_selector);
                dividerLine.setVisibility(View.GONE);
                negativeButton.setLayoutParams(params);
                negativeButton.setTextColor(Color.parseColor("#ffc811"));
            }
            // With two buttons, one shared params object of WRAP_CONTENT and weight 1 splits the
            // remaining width equally between them.
            if (negativeButton.getVisibility() == View.VISIBLE
                    && positiveButton.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, JeUIUtils.dip2px(context,40.0), 1);

                positiveButton.setBackgroundResource(R.drawable.je_alert_dialog_cancel_selector);
                negativeButton.setBackgroundResource(R.drawable.je_alert_dialog_conform_selector);
                dividerLine.setVisibility(View.VISIBLE);
                positiveButton.setTextColor(Color.parseColor("#ffc811"));
                negativeButton.setTextColor(Color.BLACK);
                negativeButton.setLayoutParams(params);
                positiveButton.setLayoutParams(params);
            }
        }

        /**
         * Looks up the background container again on each call instead of keeping a reference;
         * setBackgroundResource does the same.
         */
        public void setBackground(Drawable background) {
            LinearLayout material_background = (LinearLayout) window
                    .findViewById(R.id.material_background);
            material_background.setBackgroundDrawable(background);
        }

        public void setBackgroundResource(int resId) {
            LinearLayout material_background = (LinearLayout) window
                    .findViewById(R.id.material_background);
            material_background.setBackgroundResource(resId);
        }

        /**
         * Same pairing as in the constructor: cancelling by outside touch and by back key are
         * switched together.
         */
        public void setCanceledOnTouchOutside(boolean isCanceled) {
            dialog.setCanceledOnTouchOutside(isCanceled);
            dialog.setCancelable(isCanceled);
        }

        /**
         * Sets the content view using a resource ID
         */
        public void setContentView(int resId) {
            // Targets message_content_root, a different container from the message_content_view
            // used by setContentView(View). Old children are removed first, and inflating with a
            // root attaches the new layout directly.
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(resId, contentRoot);

        }

        /**
         * Sets the content view
         */
        public void setContentView(View view) {
            // Forces MATCH_PARENT in both directions, replacing any params the caller set; for a
            // ListView, measureListViewHeight then overwrites that height with the summed row
            // height.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                measureListViewHeight((ListView) view);
            }
            LinearLayout messageContentView = (LinearLayout) window.findViewById(R.id.message_content_view);

            // Without a message_content_view in the layout the view is not attached, and the focus
            // loop below runs zero times.
            if (messageContentView != null) {
                messageContentView.removeAllViews();
                messageContentView.addView(view);
            }
            // After removeAllViews and addView the container holds only the new view, so focus is
            // given only when that view is itself an AutoCompleteTextView.
            for (int i = 0; i < (messageContentView != null ? messageContentView.getChildCount() : 0); i++) {
                if (messageContentView.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView message = (AutoCompleteTextView) messageContentView
                            .getChildAt(i);
                    message.setFocusable(true);
                    message.requestFocus();
                    message.setFocusableInTouchMode(true);
                }
            }
        }

        /**
         * Sets the message using a resource ID
         */
        public void setMessage(int resId) {
            // Guarded by a null check, unlike setTitle, which assumes titleView exists.
            if (messageView != null)
                messageView.setText(resId);
        }

        /**
         * Sets the message to a specific CharSequence
         */
        public void setMessage(CharSequence message) {
            if (messageView != null)
                messageView.setText(message);
        }

        /**
         * Adds a negative button with the given text to the button layout
         *
         * @param text          the button text
         */
        public void setNegativeButton(String text,
                                      View.OnClickListener listener) {
            // Creates a new Button at run time rather than using the layout's btn_n. When the row
            // already has children it is inserted at index 1 with raw-pixel side margins of 20 and
            // 10 and a 9dp bottom margin; otherwise it is appended with no margins.
            Button button = new Button(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(buttonParams);
            button.setText(text);
            button.setTextColor(Color.argb(222, 0, 0, 0));
            button.setTextSize(14.0F);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, HeyAlertDialog.this.dpToPx(8.0F));
            button.setOnClickListener(listener);
            if (buttonLayout.getChildCount() > 0) {
                buttonParams.setMargins(20, 0, 10, HeyAlertDialog.this.dpToPx(9.0F));
                button.setLayoutParams(buttonParams);
                buttonLayout.addView(button, 1);
                return;
            }
            button.setLayoutParams(buttonParams);
            buttonLayout.addView(button);
        }

        /**
         * Adds a positive button with the given text to the button layout
         *
         * @param text          the button text
         */
        public void setPositiveButton(String text,
                                      View.OnClickListener listener) {
            // Creates and appends a new Button at the end of the row with 12dp left, 32dp right
            // and 9dp bottom padding, leaving the layout's btn_p untouched.
            Button button = new Button(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(buttonParams);
            button.setTextColor(Color.argb(255, 35, 159, 242));
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(14.0F);
            button.setPadding(HeyAlertDialog.this.dpToPx(12.0F), 0, HeyAlertDialog.this.dpToPx(32.0F),
                    HeyAlertDialog.this.dpToPx(9.0F));
            button.setOnClickListener(listener);
            buttonLayout.addView(button);
        }

        /**
         * Sets the title using a resource ID
         */
        public void setTitle(int resId) {
            titleView.setText(resId);

        }

        /**
         * Sets the title to a specific CharSequence
         */
        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * Sets the view for the dialog
         */
        public void setView(View view) {
            // Replaces whatever the content container held; the view spans the full width and
            // wraps its own height.
            LinearLayout contentView = (LinearLayout) window.findViewById(R.id.contentView);
            contentView.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs on every focus change, gained or lost, since hasFocus is not checked;
            // toggleSoftInput flips the keyboard state each time rather than only showing it.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
            contentView.addView(view);
            // Only direct children are checked. AutoCompleteTextView extends EditText, so it
            // matches both loops; the last requestFocus wins, which is the last
            // AutoCompleteTextView child if there is one, else the last EditText child.
            if (view instanceof ViewGroup) {
                ViewGroup vGroup = (ViewGroup) view;
                for (int i = 0; i < vGroup.getChildCount(); i++) {
                    if (vGroup.getChildAt(i) instanceof EditText) {
                        EditText message = (EditText) vGroup.getChildAt(i);
                        message.setFocusable(true);
                        message.requestFocus();
                        message.setFocusableInTouchMode(true);
                    }
                }
                for (int i = 0; i < vGroup.getChildCount(); i++) {
                    if (vGroup.getChildAt(i) instanceof AutoCompleteTextView) {
                        AutoCompleteTextView message = (AutoCompleteTextView) vGroup
                                .getChildAt(i);
                        message.setFocusable(true);
                        message.requestFocus();
                        message.setFocusableInTouchMode(true);
                    }
                }
            }
        }

    }

}
