/*
 * Text-entry dialog that floats above the soft keyboard and mirrors an existing EditText. The
 * show(EditText, ...) overloads copy that field's text, hint, input type and LengthFilter limit
 * into the dialog's own et_input, then display the dialog. Every edit is reported through
 * InputDialogListener.onInput. onConfirm receives a code: 0 for the keyboard's done or next
 * action, 1 for the button, 2 when masking is turned on and 3 when masking is turned off. The show
 * overloads, setClearIconVisible and setKeyListener all use views that initView assigns, so
 * initView must run first.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 浮于输入法上的输入对话框
 */
public class GAGupInputDialog extends AboveInputMethodDialog {
    private ImageView evvenia_base_id_ipdialog_input_del;
    private ImageView evvenia_base_id_ipdialog_input_eyes;
    private EditText et_input;
    private Button btn_input;

    private InputDialogListener mInputDialogListener;

    /**
     * True means the text is shown in clear; the eye toggle and the password show overload flip it
     * along with the transformation method.
     */
    private boolean eyeOpen = true;//密码的时候 用来判断是否按了眼睛

    public GAGupInputDialog(Context context) {
        super(context);
    }

    /**
     * 获取文本框最大输入值
     */
    private int getMaxLength(EditText editText) {
        // Reads the private mMax field of any InputFilter.LengthFilter by reflection. If several
        // are present, the last one wins. It returns 0 when there is no LengthFilter or when
        // reflection fails; for example, a field limited to LengthFilter(20) gives 20.
        int maxLength = 0;

        try {
            // 遍历所有过滤器 , 查看有没有一款过滤器是LengthFilter过滤器
            for (InputFilter filter : editText.getFilters()) {
                // 获取过滤器的类
                Class<? extends InputFilter> clazz = filter.getClass();
                // 判断哪一款过滤器属于 LengthFilter 过滤器
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    // 获取 LengthFilter过滤器的所有属性,并遍历属性,找到那个属性名叫 mMax的属性,
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        // 获取属性名称
                        String name = field.getName();
                        if (name.equals("mMax")) {
                            // 由于字段是私有的，所以要想获取字段值必须先设置访问权限
                            field.setAccessible(true);
                            // 获取这个属性的值 , 就是表单内最大输入值
                            maxLength = (int) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxLength;
    }

    /**
     * 返回允许输入的字符
     */
    private String getString() {
       // Whitelist of letters, digits and a few symbols used by the filter in setKeyListener.
       return "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321!@#$%^&*-=+|?.";
    }
    @Override
    protected int getContextViewResource() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_float_input");
    }

    @Override
    protected EditText getEditText() {
        return et_input;
    }

    @Override
    protected void initView() {
        et_input = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_edit"));
        btn_input = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_btn"));
        evvenia_base_id_ipdialog_input_del = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_del"));
        evvenia_base_id_ipdialog_input_eyes = findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_eyes"));
        //设置输入法
        et_input.setImeActionLabel("下一步", EditorInfo.IME_ACTION_DONE);
        et_input.setSingleLine(true);
        et_input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Dismisses before notifying the listener. Returning false lets the editor still
                // run its default action handling.
                if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE){
                    dismiss();
                    if(mInputDialogListener != null){
                        mInputDialogListener.onConfirm(0);
                    }
                }
                return false;
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String sequnece = s.toString();
                    // Reports the full current text after each change, passing et_input as the
                    // source view.
                    if(mInputDialogListener != null) {
                        mInputDialogListener.onInput(getEditText(), sequnece);
                    }
                }
            }
        });

        btn_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recomputes the clear icon from the current text whenever the button's focus
                // changes, whichever way it changes.
                boolean isFocus = et_input.getText().length() > 0;
                setClearIconVisible(isFocus);
            }
        });
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mInputDialogListener != null){
                    mInputDialogListener.onConfirm(1);
                }
            }
        });

        evvenia_base_id_ipdialog_input_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
            }
        });

        evvenia_base_id_ipdialog_input_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles masking, the eye icon and eyeOpen together. The cursor is then placed at
                // the end of the text, or at 0 when it is empty.
                if(eyeOpen) {
                    et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_sel"));
                    eyeOpen = false;
                    if(mInputDialogListener != null){
                        mInputDialogListener.onConfirm(2);
                    }
                }else{
                    et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_nor"));
                    eyeOpen = true;
                    if(mInputDialogListener != null){
                        mInputDialogListener.onConfirm(3);
                    }
                }
                et_input.setSelection(TextUtils.isEmpty(et_input.getText())?0:et_input.length());
            }
        });
    }


    /**
     * 设置清除图标是否显示的
     *
     * @param isShow true/false
     */
    protected void setClearIconVisible(boolean isShow) {
        evvenia_base_id_ipdialog_input_del.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Prepends a whitelist filter to the filters already on et_input; it does nothing while
     * et_input is null. The show(EditText, ...) overloads later replace every filter with a single
     * LengthFilter, which drops this whitelist.
     */
    public void setKeyListener(){
        if(et_input != null){
            try{
                // 输入框过滤器
                List<InputFilter> filters = new ArrayList<InputFilter>();
                // 增加特定字符过滤
                InputFilter inputCharsFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            String chars = getString();
                            // An insertion containing any character outside the whitelist is
                            // dropped as a whole by returning "". For example, pasting "ab c"
                            // inserts nothing because of the space; returning null accepts the
                            // source unchanged.
                            if(end > start) {
                                for (int i = start; i < end; i++) {
                                    if (!chars.contains(String.valueOf(source.charAt(i)))) {
                                        return "";
                                    }
                                }
                            }
                        }catch (Throwable th){

                        }

                        return null;
                    }
                };
                filters.add(inputCharsFilter);

                // 增加之前已经存在的过滤器
                if (et_input.getFilters().length >  0) {
                    InputFilter[] oldFilters = et_input.getFilters();
                    for (InputFilter oldFilter : oldFilters) {
                        filters.add(oldFilter);
                    }
                }

                et_input.setFilters(filters.toArray(new InputFilter[0]));
            }catch (Throwable th){
                th.printStackTrace();
            }
        }
    }

    public void setmInputDialogListener(InputDialogListener mInputDialogListener) {
        this.mInputDialogListener = mInputDialogListener;
    }

    /**
     * Hides the eye, copies the source field's text, hint and input type, and applies its length
     * limit only after the text is set. The source hint must be non-null, since toString is called
     * on it.
     */
    public void show(EditText editText,String button){
        if(!TextUtils.isEmpty(button)){
            btn_input.setText(button);
        }
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.GONE);
        show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType());
        int maxText = getMaxLength(editText);
        if(maxText > 0){
            // Replaces all existing filters, leaving only the copied limit; a limit of 0 means no
            // LengthFilter was found, and the filters are then left as they were.
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxText)});
        }
    }


    /**
     * Like the two-argument variant, but shows the eye and sets the initial masking from
     * isPassword. For example, isPassword true masks the text, shows the selected eye icon and
     * sets eyeOpen to false, so the next tap unmasks it.
     */
    public void show(EditText editText,String button,boolean isPassword){
        if(!TextUtils.isEmpty(button)){
            btn_input.setText(button);
        }
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.VISIBLE);
        int maxText = getMaxLength(editText);
        if(maxText > 0){
            show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType(),maxText);
        }else{
            show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType());
        }
        if(isPassword){
            et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_sel"));
            eyeOpen = false;
        }else {
            et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_nor"));
            eyeOpen = true;
        }
        et_input.setSelection(TextUtils.isEmpty(et_input.getText())?0:et_input.length());
    }


    /**
     * An input type the widget rejects is logged and the previous type is kept. An empty hint
     * leaves the earlier hint in place.
     */
    public void show(String content,String hint, int inputType) {
        try {
            et_input.setInputType(inputType);
        }catch (Throwable th){
            th.printStackTrace();
        }
        et_input.setText(content);
        if(!TextUtils.isEmpty(hint)){
            et_input.setHint(hint);
        }
        // Filters left from an earlier show may have shortened content.
        et_input.setSelection(et_input.getText().length());
        setClearIconVisible(et_input.getText().length()>0);
        show();
    }


    /**
     * The limit is installed after the text is set and replaces every earlier filter.
     */
    public void show(String content,String hint, int inputType,int textMaxLimit) {
        this.show(content, hint,inputType);
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textMaxLimit)});
    }
}
