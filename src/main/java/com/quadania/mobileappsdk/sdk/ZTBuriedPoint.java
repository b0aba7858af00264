/*
 * Reports an analytics event by writing one info log line with the event id and its JSON text;
 * nothing else is done with it.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * The SDK's analytics events; with no analytics server they are logged.
 */
public class ZTBuriedPoint {

    public static void sdkBuriedPoint(String eventId, String json) {
        GiantSDKLog.getInstance().i("buried point " + eventId + " " + json);
    }
}
