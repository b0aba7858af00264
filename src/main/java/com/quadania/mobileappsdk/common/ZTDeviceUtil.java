/*
 * Builds the JSON device description sent as the X-CLIENT-INFO header.
 */
package com.quadania.mobileappsdk.common;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTDeviceUtil {

    /** The X-CLIENT-INFO header: this device and its system, as JSON. */
    public static String getClientInfo() throws JSONException {
        // For example, this gives
        // {"os_type":"android","os_version":"14","model":"M","device_id":"D"}.
        JSONObject info = new JSONObject();
        info.put("os_type", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("device_id", ZTDeviceInfo.getInstance().getDeviceId());
        return info.toString();
    }
}
