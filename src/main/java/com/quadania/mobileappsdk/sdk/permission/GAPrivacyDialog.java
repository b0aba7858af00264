/*
 * Shows a privacy-consent dialog whose text carries tappable links to the service, privacy and
 * children's policies, and reports the user's choice through GAPrivacyResultCallBack. onCreateView
 * picks a layout from the KEY_PRIVACY user-info value, then runs initView, initPrivate and
 * initData in that order: initView loads the views and link phrases, initPrivate builds the spans,
 * and initData wires the buttons. Every link tap goes to startIntentBase, which opens the page
 * either in an external viewer or in GaPrivacyH5Activity. GAAntiAddictionApi.isShowing is set true
 * while the dialog is built and cleared again in dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

@Keep
public class GAPrivacyDialog extends GABaseDialogFragment {
    /**
     * Static, so one timestamp is shared by every dialog instance; it holds the time of the last
     * click that was accepted, not the last click seen.
     */
    private static long lastClickTime;
    public static final String TAG = "GAPrivacyDialog";
    /**
     * Only one listener is held; it may stay null, and both buttons check for null before calling
     * it.
     */
    private GAPrivacyResultCallBack gaPrivacyResultCallBack;

    /**
     * Stays null when the inflated layout has no checkbox view; agreeing then needs no tick.
     */
    private CheckBox privacyCheckBox;
    private TextView evvenia_base_id_privacy_check_text;
    /**
     * The three rule fields hold the visible link phrases loaded in initView; the init methods
     * find them by indexOf inside the combined consent text to place the clickable spans.
     */
    private String serviceRule;
    private String privacyRule;
    private String childrenRule;

    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private TextView evvenia_base_id_tv_privacy_content;

    /**
     * Treats a click as a repeat when it comes within 800 ms after the last accepted one. Example:
     * accepted at 1000, next at 1500 gives 500 and returns true without moving lastClickTime; a
     * click at 1900 gives 900, returns false and stores 1900. A zero or negative gap counts as a
     * new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * A later call replaces the earlier listener; it must be set before the user presses a button,
     * since the listener is read only at click time.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack callback) {
        this.gaPrivacyResultCallBack = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = null;
        // A user-info value of exactly "1" picks the layout that holds the checkbox; a null or any
        // other value picks the "_p" layout.
        boolean isCheckBoxShow = TextUtils.equals(IZTLibBase.getUserInfo().get(KEY_PRIVACY), "1");
        if (isCheckBoxShow) {
            contentView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy"), container, false);
        } else {
            contentView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy_p"), container, false);
        }
        // initView must run first: it sets the rule phrases and the TextViews that initPrivate
        // uses, and the buttons that initData wires.
        initView(contentView);
        initPrivate();
        initData();
        initBottomSmallBg(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载隐私文字提示内容
     */
    public void initPrivate() {
        // Only the exact value "1" selects the three-link texts; a missing or other value selects
        // the two-link texts, which leave out the service-rule link.
        String userPrivacySwitch = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH);
        if (!TextUtils.isEmpty(userPrivacySwitch) && "1".equals(userPrivacySwitch)) {
            //开关打开 --- 顶部3个链接
            //底部勾选框 --3个链接
            initPrivateTop3();
            initPrivateBottom3();
        } else {
            //开关关闭 --- 顶部2个链接
            //底部勾选框 --2个链接
            initPrivateTop2();
            initPrivateBottom2();
        }
    }

    /**
     * 加载协议内容
     */
    public void initPrivateTop3() {
        // Each phrase must occur in the resource string: indexOf gives -1 for a missing phrase,
        // and setSpan rejects a negative start, so the whole call fails.
        String commonPrivations = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content_children"));
        int[] indexs = new int[3];
        indexs[0] = commonPrivations.indexOf(serviceRule);
        indexs[1] = commonPrivations.indexOf(privacyRule);
        indexs[2] = commonPrivations.indexOf(childrenRule);

        SpannableStringBuilder spbl = new SpannableStringBuilder(commonPrivations);
        // The numbers passed to startIntentBase pick the page there: 1 for service rules, 2 for
        // privacy rules, 3 for the children's rules.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // The link colour is read from resources on each redraw and is not cached in the
                // span.
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of the phrase is not
        // pulled into the link.
        spbl.setSpan(clickableSpan1, indexs[0], indexs[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan2, indexs[1], indexs[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan3, indexs[2], indexs[2] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and no link would respond.
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint the TextView would otherwise paint over a link
        // while it is pressed.
        evvenia_base_id_tv_privacy_content.setHighlightColor(this.mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spbl);
    }

    /**
     * 加载协议内容
     */
    public void initPrivateTop2() {
        // Same as initPrivateTop3, but with a shorter resource string that carries only the
        // privacy and children's phrases; types 2 and 3 keep their meaning.
        String commonPrivations = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content"));
        int[] indexs = new int[2];
        indexs[0] = commonPrivations.indexOf(privacyRule);
        indexs[1] = commonPrivations.indexOf(childrenRule);

        SpannableStringBuilder spbl = new SpannableStringBuilder(commonPrivations);


        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan2, indexs[0], indexs[0] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan3, indexs[1], indexs[1] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(this.mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spbl);
    }

    /**
     * 加载底部隐私勾选协议内容
     */
    public void initPrivateBottom3() {
        // Returns early when the inflated layout has no bottom check text, so only the top text
        // gets links.
        if (evvenia_base_id_privacy_check_text == null) {
            return;
        }
        String commonPrivations = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_read_children"));
        int[] indexs = new int[3];
        indexs[0] = commonPrivations.indexOf(serviceRule);
        indexs[1] = commonPrivations.indexOf(privacyRule);
        indexs[2] = commonPrivations.indexOf(childrenRule);

        SpannableStringBuilder spbl = new SpannableStringBuilder(commonPrivations);
        try {
            // The first seven characters of the text act as a toggle for the checkbox rather than
            // as a link; the try block means a shorter or failing string only prints a stack trace
            // and skips this span.
            spbl.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // performClick flips the checked state and runs any listeners, just as a tap
                    // on the box itself would.
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // This span uses its own protocol-text colour, set apart from the policy-link
                    // colour of the spans below.
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // These three link spans repeat the top-text setup, and the same rule holds: every phrase
        // must occur in this bottom string.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 1);
            }


            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }
        };
        spbl.setSpan(clickableSpan1, indexs[0], indexs[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan2, indexs[1], indexs[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan3, indexs[2], indexs[2] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(this.mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spbl);
    }

    /**
     * 加载底部隐私勾选协议内容
     */
    public void initPrivateBottom2() {
        if (evvenia_base_id_privacy_check_text == null) {
            return;
        }
        // A two-link variant of initPrivateBottom3 that reads a different string resource; it adds
        // a plain click listener on the whole text as well.
        String commonPrivations = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_channel_read"));
        int[] indexs = new int[2];
        indexs[0] = commonPrivations.indexOf(privacyRule);
        indexs[1] = commonPrivations.indexOf(childrenRule);
        SpannableStringBuilder spbl = new SpannableStringBuilder(commonPrivations);
        try {
            spbl.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan2, indexs[0], indexs[0] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity, "", 3);
            }


            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);    //不显示下划线
                textPaint.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy"))); //设置颜色
            }

        };
        spbl.setSpan(clickableSpan3, indexs[1], indexs[1] + childrenRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Taps on the text outside the spans can also toggle the checkbox; the toggle fires only
        // when getSelectionStart and getSelectionEnd are both -1, the TextView's value when no
        // selection is set.
        evvenia_base_id_privacy_check_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacyCheckBox != null && evvenia_base_id_privacy_check_text.getSelectionStart() == -1 && evvenia_base_id_privacy_check_text.getSelectionEnd() == -1) {
                    privacyCheckBox.performClick();
                }
            }
        });
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(this.mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spbl);
    }

    /**
     * Resolves a link tap. When user info has privacy_browser_open set to "1", the method builds a
     * full URL and fires ACTION_VIEW. Otherwise it hands the type and outUrl to
     * GaPrivacyH5Activity, with no URL resolved here.
     */
    public static void startIntentBase(@NonNull Context context, String outUrl, int type) {
        String WEB_URL;

        //外链打开
        String linkOpen = "0";
        // If the lookup throws, linkOpen keeps "0"; a null result also fails the "1" test, so both
        // cases take the in-app branch.
        try {
            linkOpen = IZTLibBase.getUserInfo().get("privacy_browser_open");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.equals("1", linkOpen)) {
            try {
                // Types 1 to 3 read their URL from string resources; any other type uses outUrl,
                // or a fixed default when outUrl is empty.
                if (type == 1) {
                    WEB_URL = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_service_rule_url"));
                } else if (type == 2) {
                    WEB_URL = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_rule_url"));
                } else if (type == 3) {
                    WEB_URL = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_child_url"));
                } else {
                    WEB_URL = TextUtils.isEmpty(outUrl) ? "https://www.sdk-portal.example/plall.html" : outUrl;
                }
                // Only type 4 is left without the channel_id and game_id query. Example: a URL
                // ending in "p.html" becomes "p.html?channel_id=7&game_id=9" for platform 7 and
                // game 9.
                if (4 != type) {
                    WEB_URL = WEB_URL + "?" + "channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id");
                }
                try {
                    String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
                    // A stored language other than the ZH constant is put before the last dot.
                    // Example with language "xx": "p.html?channel_id=7&game_id=9" becomes
                    // "p.xx.html?channel_id=7&game_id=9", as long as the query holds no dot. An
                    // empty value leaves the URL unchanged.
                    if (!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                        int startIndex = WEB_URL.lastIndexOf(".");
                        WEB_URL = WEB_URL.substring(0, startIndex) + "." + language + WEB_URL.substring(startIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already on top. Any
                // failure in this branch, such as no app to handle the URL, is swallowed by the
                // empty catch, and no page opens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(WEB_URL);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        } else {
            //webView 打开
            Intent intent = new Intent(context, GaPrivacyH5Activity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, type);
            intent.putExtra(ZTBaseWebActivity.WEB_URL, outUrl);
            context.startActivity(intent);
        }

    }

    /**
     * Reachable from page script only when this object is added to a WebView as a JavaScript
     * interface. An empty or null url is ignored, and startActivity here is the fragment's own, so
     * the fragment must still be attached.
     */
    @JavascriptInterface
    public void browser_open_url(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * 页面展示
     *
     * @param view
     */
    protected void initView(View view) {
        // Raises the shared flag as the views are created; the dismiss override lowers it, so the
        // two must stay paired.
        GAAntiAddictionApi.isShowing = true;
        disAgreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
        agreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));
        evvenia_base_id_tv_privacy_content = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));
        // These phrases must match the wording inside the combined consent strings character for
        // character, or indexOf in the init methods will not find them.
        serviceRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_user_policy"));
        privacyRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_policy"));
        childrenRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_kids_policy"));
        // Looked up inside a try block because the chosen layout may lack these views;
        // findViewById then yields null, and each later use checks for null.
        try {
            evvenia_base_id_privacy_check_text = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_text"));
            privacyCheckBox = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_box"));
            View board = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_view_board"));
            if (board != null) {
                // The board view, when present, makes a tap anywhere on it toggle the checkbox.
                board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置同意和不同意按钮的点击事件
     */

    protected void initData() {
        // Disagree closes the dialog first and then tells the listener; no preference is written
        // on this path.
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != gaPrivacyResultCallBack) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard sits only on agree, so a fast second tap cannot save the
                // flag or call agree() twice.
                if (isFastDoubleClick()) {
                    return;
                }
                try {
                    // With a checkbox present but unticked, the user gets a toast and the dialog
                    // stays open; if the check itself throws, the flow falls through and agreement
                    // proceeds.
                    if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
                        ToastUtils.showToast(mActivity, ResourceUtil.getStringId(mActivity, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                dismiss();
                // The agreement flag is saved before agree() runs, so the listener can already
                // read it.
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                if (null != gaPrivacyResultCallBack) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Both methods are called only after the dialog has been dismissed.
     */
    public interface GAPrivacyResultCallBack {
        void agree();

        void disagree();
    }

    /**
     * Preference key written as true when the user agrees.
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";

    /**
     * onCreateView reads this key from user info; a value of "1" selects the layout with the
     * checkbox.
     */
    public static final String KEY_PRIVACY = "config.showfirstprivacy";
}
