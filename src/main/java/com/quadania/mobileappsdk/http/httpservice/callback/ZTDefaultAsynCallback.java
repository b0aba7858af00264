/*
 * Default callback for HTTP requests: each outcome logs, and a network failure also shows a toast.
 * Subclasses override the outcomes they handle.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * The answer to a request: onSuccess for a server's answer (status and body), onServerFailure for
 * a server error (5xx), onNetFailure when the server could not be reached. Each logs by default;
 * a network failure also shows the SDK's toast.
 */
public class ZTDefaultAsynCallback {

    public void onNetFailure(Throwable error) {
        GiantSDKLog.getInstance().d("http net failure: " + error);
        // ZTToast posts to the main thread, so this may run on the request's worker thread.
        ZTGiantCommonUtils.ZTToast.showShort(ZTBaseApplication.getInstance(), ZTException.ConnectException);
    }

    public void onServerFailure(int errorCode, String msg) {
        GiantSDKLog.getInstance().d("http server failure: " + errorCode + " " + msg);
    }

    public void onSuccess(ZTHttpBaseBean result) {
        // result must not be null here, or this throws.
        GiantSDKLog.getInstance().d("http answer: " + result.errorCode);
    }
}
