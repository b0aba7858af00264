// Stand-in for the ShanYan one-key login SDK (not served here; the carrier login service is not
// rebuilt). It answers as the service answers a phone on which one-key login cannot run: each call
// reports a failure code and its reason to its listener.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
