/*
 * Wraps a platform AlertDialog whose window content is replaced by an inflated custom layout with
 * a title, a message, a content area, a custom-view panel and two buttons. The outer setters
 * record settings in fields. The first show() creates the inner Builder, which creates and shows
 * the dialog and then copies the recorded fields onto the views. After that, the title, message,
 * content, view, background and cancel setters also forward to the Builder and change the live
 * dialog. The button and dismiss-listener setters only update fields, and later show() calls
 * redisplay the same AlertDialog.
 */
package com.je.natives.ui.dialog;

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

public class JeAlertDialog {
    private Context context;
    private AlertDialog dialog;
    private Builder builder;
    
    /**
     * The listeners are attached to the layout's buttons only while the Builder is being
     * constructed, so replacing them after the first show() does not change the visible buttons.
     */
    View.OnClickListener negativeListener;
    View.OnClickListener positiveListener;
    private CharSequence title, message;
    private String positiveButtonText, negativeButtonText;
    
    private View contentView;
    private View customView;
    private Drawable background;
    private View divider;
    
    /**
     * -1 means no background resource. A non-null background drawable is applied after the
     * resource in the Builder, so the drawable wins when both are set.
     */
    private int backgroundRes = -1;
    /**
     * titleRes, messageRes and contentViewRes use 0 as "unset", while the two button ids use -1.
     * The Builder tests each id against its own sentinel.
     */
    private int titleRes, messageRes, positiveButtonRes = -1, negativeButtonRes = -1, contentViewRes;
    private boolean canceledOnTouchOutside;
    
    private Button positiveButton;
    private Button negativeButton;
    
    /**
     * Set only after a show() call that did not throw. It decides between building a new dialog
     * and re-showing the existing one.
     */
    private boolean shown = false;
    
    private DialogInterface.OnDismissListener onDismissListener;
    
    public JeAlertDialog(Context context) {
        this.context = context;
    }
    
    /**
     * supportsElevation() always returns true, so every layout button the Builder makes visible
     * also has its elevation set to 0.
     */
    static boolean useElevation() {
        return supportsElevation();
    }
    
    /**
     * 将dp转换为px
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, dp 9 at density
        // 1.5 gives 13.5 + 0.5 = 14.0, which becomes 14 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    private static boolean supportsElevation() {
        return true;
    }
    
    private boolean isEmptyText(String text) {
        return text == null || text.isEmpty();
    }
    
    /**
     * Gives the list a fixed height equal to the sum of its rows plus its dividers, so it is laid
     * out at its full content height. It returns early when no adapter is set.
     */
    private void measureListView(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        
        int allHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 on both axes, so each row
            // reports its natural height without a limit from the list.
            view.measure(0, 0);
            allHeight += view.getMeasuredHeight();
        }
        // The Builder's setContentView assigns MATCH_PARENT params before calling here, so on that
        // path getLayoutParams() is non-null and only the height is overwritten.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 48 px with a 2 px divider give
        // 144 + 2 * 2 = 148 px.
        int dividerHeight = listView.getDividerHeight() * (adapter.getCount() - 1);
        params.height = allHeight + dividerHeight;
        listView.setLayoutParams(params);
    }
    
    /**
     * 关闭Dialog.
     */
    public void dismiss() {
        // Any Throwable is swallowed, including the NullPointerException raised when show() has
        // never built the dialog.
        try {
            dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }
    
    /**
     * Null until the first show() creates the dialog.
     */
    public AlertDialog getDialog() {
        return dialog;
    }
    
    /**
     * Null until the first show(), because the Builder looks the buttons up in the inflated
     * layout.
     */
    public Button getNegativeButton() {
        return negativeButton;
    }
    
    public Button getPositiveButton() {
        return positiveButton;
    }
    
    
    public JeAlertDialog setBackground(Drawable background) {
        this.background = background;
        if (builder != null) {
            builder.setBackground(background);
        }
        
        return this;
    }
    
    public JeAlertDialog setBackgroundResource(int resId) {
        this.backgroundRes = resId;
        if (builder != null) {
            builder.setBackgroundResource(resId);
        }
        return this;
    }
    
    /**
     * 设置触摸对话框外面是否让对话框消失.
     */
    public JeAlertDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (builder != null) {
            builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }
    
    /**
     * Clears the View form so that only this id is used. setContentView(View) clears the id in
     * turn, so whichever call comes last decides the content.
     */
    public JeAlertDialog setContentView(int contentViewRes) {
        this.contentViewRes = contentViewRes;
        this.contentView = null;
        if (builder != null) {
            builder.setContentView(contentViewRes);
        }
        return this;
    }
    
    /**
     * 设置对话框显示的View对象.
     */
    public JeAlertDialog setContentView(View view) {
        this.contentView = view;
        this.contentViewRes = 0;
        if (builder != null) {
            builder.setContentView(view);
        }
        
        return this;
    }
    
    /**
     * 设置对话框内容.
     */
    public JeAlertDialog setMessage(int resId) {
        this.messageRes = resId;
        if (builder != null) {
            builder.setMessage(resId);
        }
        
        return this;
    }
    
    /**
     * 设置对话框内容.
     */
    public JeAlertDialog setMessage(CharSequence message) {
        this.message = message;
        if (builder != null) {
            builder.setMessage(message);
        }
        
        return this;
    }
    
    /**
     * Only records the values. The Builder reads them once, so calls made after the first show()
     * change nothing on screen.
     */
    public JeAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButtonRes = textId;
        negativeListener = listener;
        return this;
    }
    
    public JeAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButtonText = text;
        negativeListener = listener;
        return this;
    }
    
    /**
     * 设置dismiss监听器.
     */
    public JeAlertDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Forwarded to the dialog only while the Builder is being constructed; a listener set
        // after the first show() is kept but never attached.
        this.onDismissListener = onDismissListener;
        
        return this;
    }
    
    /**
     * Like the negative variant, this takes effect only when called before the first show().
     */
    public JeAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButtonRes = textId;
        positiveListener = listener;
        return this;
    }
    
    public JeAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButtonText = text;
        positiveListener = listener;
        return this;
    }
    
    /**
     * 设置title标题.
     */
    public JeAlertDialog setTitle(int resId) {
        this.titleRes = resId;
        if (builder != null) {
            builder.setTitle(resId);
        }
        
        return this;
    }
    
    /**
     * 设置title标题.
     */
    public JeAlertDialog setTitle(CharSequence title) {
        this.title = title;
        if (builder != null) {
            builder.setTitle(title);
        }
        
        return this;
    }
    
    /**
     * 添加自定义View
     */
    public JeAlertDialog setView(View view) {
        this.customView = view;
        if (builder != null) {
            builder.setView(view);
        }
        
        return this;
    }
    
    /**
     * 显示dialog.
     */
    public void show() {
        try {
            if (!shown) {
                // The Builder constructor creates, shows and fills the dialog, and it assigns
                // dialog, positiveButton and negativeButton as side effects.
                builder = new Builder();
            } else if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
            
            // If building throws, this line is skipped, so the next show() tries to build again.
            // The exception itself is dropped.
            shown = true;
        } catch (Exception e) {
        }
    }
    
    /**
     * 对话框建造器.
     */
    private class Builder {
        /**
         * The shown dialog's window. All view lookups go through it, because the custom layout is
         * installed directly as the window's content.
         */
        private Window window;
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;
        /**
         * The container that setContentView(int) empties and inflates layouts into.
         */
        private ViewGroup contentRoot;
        
        private Builder() {
            // The dialog is shown before its window content is set. This lets AlertDialog install
            // its own layout first, and window.setContentView below then replaces that layout
            // instead of being overwritten by it.
            dialog = new AlertDialog.Builder(context).create();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
            // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets edit fields inside the
            // dialog take focus and receive the soft keyboard.
            dialog.getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            // A value of 0 turns off the window's enter and exit animations.
            window.getAttributes().windowAnimations = 0;
            
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = window.getAttributes();
            // The width is fixed at 270 dp, converted to pixels by JeUIUtils.dip2px. The dim level
            // behind the dialog is half.
            p.width = JeUIUtils.dip2px(context, 270.0);
            p.dimAmount = 0.5f; // 设置黑暗度
            window.setAttributes(p);
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.je_alert_dialog_layout, null);
            // Makes the root layout able to take focus, both normally and in touch mode.
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            window.setContentView(layout);
            
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            divider = window.findViewById(R.id.divider_line);
            positiveButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(R.id.btn_n);
            
            // Turning off all-caps keeps every text exactly as it was supplied.
            titleView.setAllCaps(false);
            messageView.setAllCaps(false);
            positiveButton.setAllCaps(false);
            negativeButton.setAllCaps(false);
            
            contentRoot = (ViewGroup) window.findViewById(R.id.message_content_root);
            
            // A view recorded before the first show() is added here without the focus and keyboard
            // handling that Builder.setView applies to views set later.
            if (customView != null) {
                ViewGroup customPanel = (LinearLayout) window.findViewById(R.id.contentView);
                customPanel.removeAllViews();
                customPanel.addView(customView);
            }
            
            // The id is applied first and the CharSequence second, so when both are set the
            // CharSequence text wins.
            if (titleRes != 0) {
                setTitle(titleRes);
            }
            
            if (title != null) {
                setTitle(title);
            }
            
            // The title view is hidden only when neither form was set.
            if (title == null && titleRes == 0) {
                titleView.setVisibility(View.GONE);
            }
            
            // The same precedence applies: a CharSequence message overrides a message id. Unlike
            // the title, the message view is left visible when neither is set.
            if (messageRes != 0) {
                setMessage(messageRes);
            }
            
            if (message != null) {
                setMessage(message);
            }
            
            // Id-based text is applied before the string form, so a non-empty string set through
            // the String overload overrides the id.
            if (positiveButtonRes != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveButtonRes);
                positiveButton.setOnClickListener(positiveListener);
                if (useElevation()) {
                    positiveButton.setElevation(0);
                }
            }
            
            if (negativeButtonRes != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeButtonRes);
                negativeButton.setOnClickListener(negativeListener);
                if (useElevation()) {
                    negativeButton.setElevation(0);
                }
            }
            
            if (!isEmptyText(positiveButtonText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(positiveListener);
                if (useElevation()) {
                    positiveButton.setElevation(0);
                }
            }
            
            if (!isEmptyText(negativeButtonText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(negativeListener);
                if (useElevation()) {
                    negativeButton.setElevation(0);
                }
            }
            
            // A button stays hidden only when it has neither a non-empty string nor an id.
            if (isEmptyText(positiveButtonText) && positiveButtonRes == -1) {
                positiveButton.setVisibility(View.GONE);
            }
            
            if (isEmptyText(negativeButtonText) && negativeButtonRes == -1) {
                negativeButton.setVisibility(View.GONE);
            }
            
            // The whole button row is hidden only when neither button is configured.
            if (isEmptyText(positiveButtonText) && positiveButtonRes == -1
                    && isEmptyText(negativeButtonText) && negativeButtonRes == -1) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
            }
            
            if (backgroundRes != -1) {
                LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
                materialBackground.setBackgroundResource(backgroundRes);
            }
            if (background != null) {
                LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
                materialBackground.setBackgroundDrawable(background);
            }
            
            // Only one of these fields can be set at a time, because each outer setter clears the
            // other.
            if (contentView != null) {
                setContentView(contentView);
            } else if (contentViewRes != 0) {
                setContentView(contentViewRes);
            }
            
            // A single flag drives both outside-touch cancel and back-key cancel, so a dialog that
            // cannot be touched away also cannot be cancelled with the back key.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(canceledOnTouchOutside);
            
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            
            //如果“取消按键”隐藏，则只显示“确定按键”
            if (negativeButton.getVisibility() == View.GONE && positiveButton.getVisibility() == View.VISIBLE) {
                // With MATCH_PARENT width and a 40 dp height, the single button spans the whole
                // row, and the divider between the buttons is hidden.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, JeUIUtils.dip2px(context, 40.0));
                positiveButton.setBackgroundResource(R.drawable.je_alert_dialog_button_selector);
                positiveButton.setLayoutParams(params);
                divider.setVisibility(View.GONE);
                positiveButton.setTextColor(Color.parseColor("#ffc811"));
            }
            
            //如果“确定按键”隐藏，则只显示“取消按键”
            if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, JeUIUtils.dip2px(context, 40.0));
                negativeButton.setBackgroundResource(R.drawable.je_alert_dialog_button_selector);
                divider.setVisibility(View.GONE);
                negativeButton.setLayoutParams(params);
                negativeButton.setTextColor(Color.parseColor("#ffc811"));
            }
            
            //如果“取消按键”和“确定按键”同时显示
            if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, JeUIUtils.dip2px(context, 40.0), 1);
                positiveButton.setBackgroundResource(R.drawable.je_alert_dialog_cancel_selector);
                negativeButton.setBackgroundResource(R.drawable.je_alert_dialog_conform_selector);
                divider.setVisibility(View.VISIBLE);
                positiveButton.setTextColor(Color.parseColor("#ffc811"));
                negativeButton.setTextColor(Color.BLACK);
                negativeButton.setLayoutParams(params);
                positiveButton.setLayoutParams(params);
            }
        }
        
        /**
         * Used only once the Builder exists. It replaces the background of the material_background
         * container on the live dialog.
         */
        public void setBackground(Drawable background) {
            LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
            materialBackground.setBackgroundDrawable(background);
        }
        
        public void setBackgroundResource(int resId) {
            LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
            materialBackground.setBackgroundResource(resId);
        }
        
        /**
         * Uses the same coupling as the constructor: cancelable follows the outside-touch flag.
         */
        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(canceledOnTouchOutside);
        }
        
        /**
           * 设置对话框显示的View.
         *
         * @param id layout id
         */
        public void setContentView(int id) {
            // Removes any earlier content first. Inflating with contentRoot as the root attaches
            // the new views to it directly.
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(id, contentRoot);
        }
        
        /**
         * 设置对话框显示的View对象.
         */
        public void setContentView(View view) {
            // These MATCH_PARENT params must be set before measureListView runs, because that
            // method reads them and overwrites only their height.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            if (view instanceof ListView) {
                measureListView((ListView) view);
            }
            // The view goes into message_content_view, not contentRoot. The null check means a
            // layout without that id leaves the view unattached and count at 0.
            ViewGroup materialContentView = (LinearLayout) window.findViewById(R.id.message_content_view);
            if (materialContentView != null) {
                materialContentView.removeAllViews();
                materialContentView.addView(view);
            }
            
            int count = materialContentView != null ? materialContentView.getChildCount() : 0;
            
            // The panel holds only the view that was just added, so this loop can only focus that
            // view itself when it is an AutoCompleteTextView. Children of a nested group are not
            // checked.
            for (int i = 0; i < count; i++) {
                if (materialContentView.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView editText = (AutoCompleteTextView) materialContentView.getChildAt(i);
                    editText.setFocusable(true);
                    editText.requestFocus();
                    editText.setFocusableInTouchMode(true);
                }
            }
        }
        
        /**
         * 设置对话框内容.
         */
        public void setMessage(int resId) {
            // The null check allows for a layout that has no message id.
            if (messageView != null) {
                messageView.setText(resId);
            }
        }
        
        /**
         * 设置对话框内容.
         */
        public void setMessage(CharSequence message) {
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        
        /**
         * 设置消极按钮.
         */
        public void setNegativeButton(String text, View.OnClickListener listener) {
            // Builds a new button rather than reusing the layout's btn_n. Text size is in scaled
            // pixels, and the bottom padding is 8 dp.
            Button button = new Button(context);
            LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(buttonLp);
            button.setText(text);
            button.setTextColor(Color.argb(222, 0, 0, 0));
            button.setTextSize(14);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, JeAlertDialog.this.dpToPx(8));
            button.setOnClickListener(listener);
            // When the row already has children, the button is inserted at index 1. Its left and
            // right margins are 20 and 10 raw pixels, not dp, and its bottom margin is 9 dp. In an
            // empty row it is simply appended.
            if (buttonLayout.getChildCount() > 0) {
                buttonLp.setMargins(20, 0, 10, JeAlertDialog.this.dpToPx(9));
                button.setLayoutParams(buttonLp);
                buttonLayout.addView(button, 1);
            } else {
                button.setLayoutParams(buttonLp);
                buttonLayout.addView(button);
            }
        }
        
        /**
         * 设置积极按钮.
         */
        public void setPositiveButton(String text, View.OnClickListener listener) {
            // Appends a new button at the end of the row, with padding of 12 dp on the left, 32 dp
            // on the right and 9 dp at the bottom.
            Button button = new Button(context);
            button.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setTextColor(Color.argb(255, 35, 159, 242));
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(14);
            button.setPadding(JeAlertDialog.this.dpToPx(12), 0, JeAlertDialog.this.dpToPx(32), JeAlertDialog.this.dpToPx(9));
            button.setOnClickListener(listener);
            buttonLayout.addView(button);
        }
        
        /**
         * 设置title标题.
         */
        public void setTitle(int resId) {
            // Unlike setMessage, titleView is not null-checked, so the layout must contain the
            // title id.
            titleView.setText(resId);
        }
        
        /**
         * 设置title标题.
         */
        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }
        
        /**
         * 添加自定义View
         */
        public void setView(View view) {
            // Replaces whatever the panel held, including a view the constructor added from
            // customView.
            ViewGroup customPanel = (LinearLayout) window.findViewById(R.id.contentView);
            customPanel.removeAllViews();
            
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            // This runs on any focus change of the given view, whether focus is gained or lost. It
            // makes the window keep the keyboard visible and toggles the soft input; because it
            // toggles, a keyboard already on screen may be hidden.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
            customPanel.addView(view);
            
            // Only direct children are scanned. Each matching EditText requests focus in turn, so
            // the last one in child order ends up holding focus.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof EditText) {
                        EditText editText = (EditText) viewGroup.getChildAt(i);
                        editText.setFocusable(true);
                        editText.requestFocus();
                        editText.setFocusableInTouchMode(true);
                    }
                }
                
                // AutoCompleteTextView is itself an EditText, so such fields were already handled
                // above. This second pass moves focus to the last AutoCompleteTextView child when
                // there is one.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof AutoCompleteTextView) {
                        AutoCompleteTextView editText = (AutoCompleteTextView) viewGroup.getChildAt(i);
                        editText.setFocusable(true);
                        editText.requestFocus();
                        editText.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }
}
