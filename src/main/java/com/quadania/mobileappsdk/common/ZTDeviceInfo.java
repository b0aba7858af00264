/*
 * Gives one eagerly created instance from which the device id is read.
 */
package com.quadania.mobileappsdk.common;

import com.je.util.SystemUtils;

public class ZTDeviceInfo {
    private static final ZTDeviceInfo instance = new ZTDeviceInfo();

    public static ZTDeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceId() {
        // This needs ZTBaseApplication.onCreate to have run; before that the context passed here
        // is null.
        return SystemUtils.deviceId(ZTBaseApplication.getInstance());
    }
}
