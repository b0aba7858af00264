// Stand-in for the Giant payment SDK's WeChat pay entry (a billing service, not part of the
// project). WeChat starts the app's WXPayEntryActivity with its pay response; this hands the
// response on to the game through MessageUtils and answers unpaid: the payment server that would
// confirm an order is not here. Only a test's own call may make it answer otherwise.
package com.evvenia.gup.payment.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galbevel.sdk.MessageUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryBaseActivity";
    private static boolean serverConfirmsPayment = false;

    /** For tests only: what the absent payment server answers about an order WeChat paid. */
    static void setServerConfirmsPayment(boolean confirms) {
        serverConfirmsPayment = confirms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String appId = getString(R.string.wx_app_id);
            IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
            api.handleIntent(getIntent(), this);
        } catch (Throwable e) {
            Log.e(TAG, "handleIntent " + e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // With errCode 0 (ERR_OK) the game still gets paid false unless
            // setServerConfirmsPayment(true) ran first; a cancel (-2) gives false either way.
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK && serverConfirmsPayment;
            try {
                JSONObject result = new JSONObject();
                result.put("channel", "wxpay");
                result.put("errCode", resp.errCode);
                result.put("paid", paid);
                MessageUtils.SendMessageToUnity(result.toString());
            } catch (JSONException e) {
                Log.e(TAG, "onResp " + e);
            }
        }
        finish();
    }
}
