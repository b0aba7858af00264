// Stand-in for the ShanYan one-key login SDK (not served here; the carrier login service is not
// rebuilt). It answers as the service answers a phone on which one-key login cannot run: each call
// reports a failure code and its reason to its listener.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    /** The service's code for a request that failed. */
    public static final int CODE_FAILURE = 1023;
    static final String REASON = "one-key login is not available: the carrier authentication service cannot be reached";

    private static OneKeyLoginManager instance;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * Every listener here is called at once, inside the call and before it returns, with the
     * failure code, whereas the service answers after its network round trip.
     */
    public void init(Context context, String appKey, InitListener listener) {
        listener.getInitStatus(CODE_FAILURE, REASON);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(CODE_FAILURE, REASON);
    }

    public void loginAuth(LoginAuthListener listener) {
        listener.getLoginTokenStatus(CODE_FAILURE, REASON);
    }

    public void startAuthentication(AuthenticationExecuteListener listener) {
        listener.authenticationRespond(CODE_FAILURE, REASON);
    }

    public void clearScripCache(Context context) {
    }

    public void setDebug(boolean debug) {
    }

    public void checkProcessesEnable(boolean enabled) {
    }

    public void setTimeOutForPreLogin(int timeout) {
    }

    /** The SIM cards in use, as the phone reports them. */
    public int currentSimCounts(Context context) {
        // Only the default SIM's state is read, so the answer is 1 or 0 even on a phone with two
        // cards in use.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }
}
