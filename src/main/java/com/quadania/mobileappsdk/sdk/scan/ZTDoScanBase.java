/*
 * Holds the static state and the network calls for QR-code login on a channel. openScanCode resets
 * the shared options and copies them from the caller's map. doLogin reports a scanned token to the
 * state endpoint and, when the server answers code 0, stores the token in qrcode and opens
 * GAScanResultDialog. That dialog reads expires_* and on confirm calls channelLogin, which posts
 * qrcode with the chosen day count and clears it in its success callback. Every field is a public
 * static, so openScanCode must run before doLogin, and doLogin before the dialog's confirm; errors
 * reach the user as toasts.
 */
package com.quadania.mobileappsdk.sdk.scan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTDoScanBase {

    private static String TAG = "ZTDoScanBase";

    /**
     * Token of the scan being confirmed; doLogin sets it on success, and the dialog's cancel and
     * channelLogin's success callback clear it.
     */
    public static String qrcode = "";

    /**
     * Holds only the latest dialog; doLogin dismisses the old one before it makes a new one.
     */
    public static GAScanResultDialog mGAScanResultDialog;

    public static String mOPENID = "";
    public static String expires_day = "";
    public static String expires_select = "";
    public static String expires_hide = "";
    public static String game_extra = "";

    /**
     * Day count from the dialog's last confirm: either the shown day or "0".
     */
    public static String selectDay = "";

    public static void openScanCode(Activity activity, Map<String, String> intentExtra) {
        Log.i(TAG, "openScanCode");
        // Every option is reset first, so a key missing from this call's map reads "" and not a
        // value left from an earlier scan; qrcode is not reset here.
        selectDay = "";
        expires_day = "";
        expires_select = "";
        mOPENID = "";
        expires_hide = "";
        game_extra = "";

        // A null map leaves every option empty; a key that is present but mapped to null stores
        // null.
        if (null != intentExtra && intentExtra.containsKey("openid")) {
            mOPENID = intentExtra.get("openid");
        }

        if (null != intentExtra && intentExtra.containsKey("expires_day")) {
            expires_day = intentExtra.get("expires_day");
        }

        if (null != intentExtra && intentExtra.containsKey("expires_select")) {
            expires_select = intentExtra.get("expires_select");
        }

        if (null != intentExtra && intentExtra.containsKey("expires_hide")) {
            expires_hide = intentExtra.get("expires_hide");
        }

        if (null != intentExtra && intentExtra.containsKey("game_extra")) {
            game_extra = intentExtra.get("game_extra");
        }

    }

    private static void doPay(String qrcode) {
    }

    private static void doLogin(final String token) {
        Log.i(TAG, "doLogin");

        try {
            // Reports the scanned token with state "1"; the response is handled by the callback
            // below.
            channelQrcodeState(IZTLibBase.getInstance().getActivity(), "1", token, ZTDoScanBase.expires_day, new ZTDefaultAsynCallback() {
                @Override
                public void onNetFailure(Throwable error) {
                    super.onNetFailure(error);
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
                    GiantSDKLog.getInstance().i(TAG + " doLogin:" + error.getMessage());
                }

                @Override
                public void onServerFailure(int errorCode, String msg) {
                    super.onServerFailure(errorCode, msg);
                    try {
                        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), errorCode + msg);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    GiantSDKLog.getInstance().i("channel deleteAccount:" + msg);
                }

                @Override
                public void onSuccess(ZTHttpBaseBean result) {
                    super.onSuccess(result);
                    // errorCode carries the HTTP status, and only 200 goes on to parse the JSON
                    // body.
                    int errorcode = result.errorCode;
                    String response = result.rawResponse;

                    try {
                        if (HttpURLConnection.HTTP_OK == errorcode) {
                            JSONObject json = new JSONObject(response);
                            // code stays -1 when the body has no code field, which counts as
                            // failure.
                            int code = -1;
                            String msg = "";
                            if (json.has("code")) {
                                code = json.optInt("code");
                            }
                            if (0 == code) {
                                // Stored before the dialog opens, because the dialog's confirm
                                // posts this field.
                                ZTDoScanBase.qrcode = token;
                                // Dialog work is posted to the UI thread; any earlier dialog is
                                // dismissed and dropped so only one stays open.
                                IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mGAScanResultDialog) {
                                            try {
                                                mGAScanResultDialog.dismiss();
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            mGAScanResultDialog = null;
                                        }
                                        mGAScanResultDialog = new GAScanResultDialog();
                                        mGAScanResultDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "scanResultDialog");
                                    }
                                });

                            } else {
                                if (json.has("msg")) {
                                    msg = json.getString("msg");
                                } else {
                                    // This branch runs only on status 200, so without a msg field
                                    // the toast reads "200".
                                    msg = "" + errorcode;
                                }

                                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
                            }
                        } else {
                            // On any other status the raw body is shown as the message.
                            String msg = result.rawResponse;
                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Logged after every success callback, whatever the outcome above.
                    GiantSDKLog.getInstance().d(TAG + " doLogin" + response);

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the confirmed code to the channel login endpoint with dayStr as expires_day, such as
     * "3" or "0" from the dialog.
     */
    public static void channelLogin(final String dayStr) {
        Map<String, String> params = new HashMap<>();
        try {
            // getPlatform() is joined with "" to store it as a string; a failure skips channel_id
            // and adapter and the request still goes out.
            params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // ad_id is sent only when it is non-empty; any error reading it is dropped silently.
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
            if (!TextUtils.isEmpty(ad_id)) {
                params.put("ad_id", ad_id);
            }
        } catch (Throwable e) {

        }


        params.put("game_id", ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"));
        params.put("os_type", "android");

        // User info values are put as they are and may be null.
        params.put("entity", IZTLibBase.getUserInfo().get("entity"));
        params.put("sign", IZTLibBase.getUserInfo().get("sign"));
        params.put("extra_data", IZTLibBase.getUserInfo().get("extra_data"));

        // Reads the shared qrcode that doLogin set; it is "" if cancel or an earlier response
        // already cleared it.
        params.put("qrcode", qrcode);
        params.put("expires_day", dayStr);
        // game_extra is sent only when openScanCode received a non-empty one.
        if (!TextUtils.isEmpty(game_extra)) {
            params.put("game_extra", game_extra);
        }
        Map<String, Object> headers = new HashMap<>();
        // The Host header names the login host, while channelQrcodeState sends the SDK APIs host.
        headers.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // The HTTP client is initialised before each request; a failure is printed and the
            // request is still tried.
            ZTHttpService.initZtHttpClient(null, IZTLibBase.getInstance().getActivity().getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ZTHttpService.post().url(ZTConsts.Config.REQ_URL_POST_QRCODE_CHANNEL_LOGIN).setMainDo(false).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.getExceptionStr());
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                if (!TextUtils.isEmpty(msg)) {
                    ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                super.onSuccess(result);

                // qrcode is cleared as soon as onSuccess runs, whatever the status or code.
                if (!TextUtils.isEmpty(qrcode)) {
                    qrcode = "";
                }

                int errorcode = result.errorCode;
                String response = result.rawResponse;
                if (HttpURLConnection.HTTP_OK == errorcode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = -1;
                        if (json.has("code")) {
                            // getInt throws on a non-numeric code; the catch then falls through to
                            // the generic toast.
                            code = json.getInt("code");
                        }

                        // Only a non-zero code shows a message, taken from error when present,
                        // else msg; code 0 shows nothing.
                        if (0 != code) {
                            String msg = json.optString(json.has("error") ? "error" : "msg");

                            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
                        }
                        // Any parsed 200 response returns here; only other statuses and parse
                        // failures reach the generic toast below.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.getExceptionStr());

            }
        });
    }

    /**
     * Posts a QR-code state change, type set to state, for token, and passes the response straight
     * to myCallback.
     */
    public static void channelQrcodeState(Activity activity, String state, String token, final String qr_expires_day, final ZTDefaultAsynCallback myCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", state);
        try {
            params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // game_id is read from shared preferences through the given activity.
        params.put("game_id", ZTSharedPrefs.getString(activity, "game_id"));
        params.put("token", token);
        Map<String, Object> headers = new HashMap<>();
        headers.put("Host", ZTConsts.Config.CONFIG_SDK_APIS_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The request is queued and this method returns at once; results arrive only through
        // myCallback.
        ZTHttpService.post().url(ZTConsts.Config.REQ_URL_POST_QRCODE_STATE).setMainDo(false).addParams(params).addHeader(headers).enqueue(myCallback);
    }


}
