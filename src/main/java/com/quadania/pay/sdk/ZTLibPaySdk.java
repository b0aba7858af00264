/*
 * Connects a payment-platform SDK to the IZTLibBase lifecycle. Init starts the platform SDK with
 * the activity and then sends message 8 with errcode 0. Login sends message 1 with errcode 0
 * without contacting anything, and isLogined is hard-wired to true. When config.payment.method is
 * "2" or "3", a payment is stored, passed to covertPayParams and wrapped in a GiantPayReq for
 * doPay, whose callback reports the mapped result as message 3. postPayQuadaNia sends the stored
 * order down the same doPay path.
 */
package com.quadania.pay.sdk;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.math.BigInteger;
import java.util.Map;

public class ZTLibPaySdk extends IZTLibBase {

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    public String getChannelSDKVersion() {
        return "3.0.0_2023042516";
    }

    @Override
    public int getPlatform() {
        // config.channel_id is parsed as a BigInteger so that values beyond int range can be
        // compared. A null or non-numeric id throws and falls back to 1. Example: "37" gives 37.
        int result;
        try{
            BigInteger bi = new BigInteger(getUserInfo().get("config.channel_id"));
            BigInteger biMobile = BigInteger.valueOf(1000000000);
            // Channel ids above 1000000000 are reported as platform 1
            if (bi.compareTo(biMobile) == 1) {
                result = 1;
            } else {
                // Only ids of at most 1000000000 reach this line, and they fit in an int. Example:
                // "1000000000" itself returns 1000000000, and "-5" returns -5.
                result = Integer.parseInt(getUserInfo().get("config.channel_id"));
            }
        }catch (Exception e){
            result = 1;
        }
        return result;
    }

    @Override
    public void initQuadaNia(final String orientation, String splashImages, boolean isMusicOn, IZTListener listener) {
        // Any exception from initSDK is swallowed, so message 8 is sent with errcode 0 even when
        // the platform SDK fails to start.
        super.initQuadaNia(orientation, splashImages, isMusicOn, listener);
        GiantSDKLog.getInstance().i("GiantSdkPay", "ZTLibPaySdk:initQuadaNia-gameId=" + orientation + ",appName=" + splashImages + "isLandScape=" + isMusicOn);
        try {
            PayPlatformSdk.getInstance().initSDK(mActivity);
        } catch (Exception e) {
        }
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(8, ztMessage);
    }

    @Override
    public void loginQuadaNia(final String initCaches, final String clientSource, final boolean isPrivacyShowed) {
        super.loginQuadaNia(initCaches, clientSource, isPrivacyShowed);
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(1, ztMessage);
    }

    @Override
    public boolean isLogined() {
        return true;
    }

    @Override
    public boolean payQuadaNia(ZTPayInfo ztPayInfo) {
        // Any other value, including a null from a missing key, falls through to the base
        // implementation and its return value.
        if ("2".equals(this.getUserInfo().get("config.payment.method"))||"3".equals(getUserInfo().get("config.payment.method")) ) {
            // The order is stored so postPayQuadaNia can read it back through getPayInfo.
            setPayInfo(ztPayInfo);
            covertPayParams(ztPayInfo);
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(ztPayInfo);
            doPay(giantPayReq);
            return true;
        } else {
            return super.payQuadaNia(ztPayInfo);
        }
    }

    /**
     * Results arrive later through the callback, never as a return value. Each platform result
     * code becomes one message 3.
     */
    private void doPay(GiantPayReq giantPayReq) {
        PayPlatformSdk.getInstance().pay(giantPayReq, new IPayCallback() {
            @Override
            public void onPayResp(int i, BasePayResq basePayResq) {
                // Map payment platform result codes to ZT error codes
                ZTMessage ztMessage;
                // Example: platform code 70 becomes errcode 2, and any code not listed, such as 0,
                // becomes -1.
                if(i== 10){
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;
                }else if(i== 60){
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = 1;
                }else if(i== 70){
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = 2;
                }else if(i== 80){
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = 3;
                }else if(i== 50){
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = 4;
                }else{
                    ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                }
                sendMessage(3, ztMessage);
            }
        });

    }

    @Override
    protected void postPayQuadaNia() {
        // This depends on payQuadaNia having stored the order with setPayInfo. The order is not
        // passed through covertPayParams again on this path.
        ZTPayInfo ztPayInfo = getPayInfo();
        try {
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(ztPayInfo);
            doPay(giantPayReq);
        } catch (Exception e) {
            // Only exceptions from building or submitting the request land here. Failures reported
            // by the platform still go through the doPay callback.
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = -1;
            sendMessage(3, ztMessage);
        }
    }


    /**
     * This is a static pass-through and uses no instance state.
     */
    public static void getPaidList(Map<String, String> extras) {
        PayPlatformSdk.getInstance().getPaidList(extras);
    }
}
