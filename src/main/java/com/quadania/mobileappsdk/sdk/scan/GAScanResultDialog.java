/*
 * Shows the confirmation dialog for a scanned login code. It fills a tip with the app name and
 * offers confirm, cancel and a checkbox row that picks how many days the login lasts. Confirming
 * passes the shown day count to ZTDoScanBase.channelLogin, or "0" when the box is unchecked, and
 * channelLogin sends the stored code; cancelling only clears ZTDoScanBase.qrcode. The day text and
 * the checkbox's starting state come from the static expires_* fields, which ZTDoScanBase must set
 * before this view is built. GAAntiAddictionApi.isShowing is raised while the view is built and
 * lowered on dismiss.
 */
package com.quadania.mobileappsdk.sdk.scan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;

/**
 * 扫码登录确认弹窗
 */

@Keep
public class GAScanResultDialog extends GABaseDialogFragment {
    public static final String KEY_PRIVACY = "config.showfirstprivacy";
    public static final String TAG = "GAScanResultDialog";

    protected Button evvenia_base_id_scan_btn_cancel;
    protected Button evvenia_base_id_scan_btn_ok;

    private TextView evvenia_base_id_scan_text_tip;
    private TextView evvenia_base_id_scan_check_text;

    private CheckBox privacyCheckBox;


    /**
     * Time of the last click that isFastDoubleClick accepted; it is static, so every caller in the
     * process shares it.
     */
    private static long lastClickTime;

    /**
     * A click counts as a double only when it lands 1 to 799 ms after the last accepted click, and
     * a rejected click does not move the mark. Example: accepted at 1000, then 1500 gives true
     * (500 ms) and the mark stays 1000; 1900 then gives false (900 ms) and is recorded. A zero or
     * negative gap, such as after a clock change, is accepted.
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

    protected void initData() {
    }

    protected void initView(View view) {
        // Set before any view lookup; dismiss() clears it, so the flag spans the dialog's life.
        GAAntiAddictionApi.isShowing = true;

        evvenia_base_id_scan_text_tip = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_text_tip"));
        String res = getResources().getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_qr_channel_login_tip"));
        // The string resource is used as a format pattern filled with the app name.
        evvenia_base_id_scan_text_tip.setText(String.format(res, IZTLibBase.getInstance().getAppName()));

        evvenia_base_id_scan_btn_cancel = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_btn_cancel"));
        evvenia_base_id_scan_btn_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Dropping the code means nothing from this scan is left for a later
                        // channelLogin call.
                        ZTDoScanBase.qrcode = "";
                    }
                }
        );

        evvenia_base_id_scan_btn_ok = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_btn_ok"));
        evvenia_base_id_scan_btn_ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // privacyCheckBox is assigned further down in initView, which has finished
                        // by the time a click arrives; checked sends the shown day count,
                        // unchecked sends "0".
                        if (privacyCheckBox.isChecked()) {
                            ZTDoScanBase.selectDay = day;
                        } else {
                            ZTDoScanBase.selectDay = "0";
                        }
                        // selectDay also keeps the chosen value in the static state before the
                        // request goes out.
                        ZTDoScanBase.channelLogin(ZTDoScanBase.selectDay);

                        dismiss();
                    }
                }
        );
        // A failure while wiring the day-choice row is only printed, so the dialog still shows
        // with the buttons above.
        try {
            evvenia_base_id_scan_check_text = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_text"));
            privacyCheckBox = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_box"));

            // Both boards are optional in the layout; each one present toggles the checkbox
            // through performClick, so the change runs as it would for a direct tap.
            View evvenia_base_id_scan_check_board = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_board"));
            if (null != evvenia_base_id_scan_check_board) {
                evvenia_base_id_scan_check_board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }

            View evvenia_base_id_scan_check_boardtwo = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_boardtwo"));
            if (null != evvenia_base_id_scan_check_boardtwo) {
                evvenia_base_id_scan_check_boardtwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }

            evvenia_base_id_scan_check_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles only when the text reports no selection (both ends -1), so selecting
                    // text does not also flip the box.
                    if (privacyCheckBox != null
                            && evvenia_base_id_scan_check_text.getSelectionStart() == -1
                            && evvenia_base_id_scan_check_text.getSelectionEnd() == -1) {
                        privacyCheckBox.performClick();
                    }
                }
            });

            GAScreenAdapterLinear evvenia_base_id_scan_day_check = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_day_check"));

            // With expires_hide "1" the whole day row is hidden and the box forced off, so
            // confirming always sends "0".
            if (TextUtils.equals("1", ZTDoScanBase.expires_hide)) {
                evvenia_base_id_scan_day_check.setVisibility(View.GONE);
                privacyCheckBox.setChecked(false);
            } else {
                String dayString = ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_qr_day_tip");
                // With no expires_day the default "3" from the day field is shown and later sent;
                // otherwise expires_day replaces day. Example: expires_day "7" shows "7" followed
                // by the tip suffix, and "7" is sent when checked.
                if (TextUtils.isEmpty(ZTDoScanBase.expires_day)) {
                    evvenia_base_id_scan_check_text.setText(day + dayString);
                } else {
                    day = ZTDoScanBase.expires_day;
                    evvenia_base_id_scan_check_text.setText(day + dayString);
                }

                // Only "1" pre-checks the box; any other value leaves its layout state.
                if (TextUtils.equals("1", ZTDoScanBase.expires_select)) {
                    privacyCheckBox.setChecked(true);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    /**
     * Assigned at construction, so it is "3" when initView runs unless expires_day overrides it.
     */
    private String day = "3";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own drawing show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_scan_sure"), container, false);
        // initView runs first, so views and listeners exist before initData and initBottomSmallBg.
        initView(view);
        initData();
        initBottomSmallBg(view);
        return view;

    }

    @Override
    public void dismiss() {
        // The flag is lowered only after the dialog is dismissed.
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

}
