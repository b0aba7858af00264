/*
 * Forwards Android lifecycle events and one user login to HpSdk through a singleton that
 * Instance() creates on first call and then reuses. init must be given a Context before the other
 * calls are routed through it. setGiantHpStubUser reports SDK setup and then the login, in that
 * order.
 */
package com.je.game;

import android.content.Context;

import com.je.natives.LogHelper;
import com.quadania.hpsdk.HpSdk;

public class HpStubHandler {
    public static String GIANT_HP_KEY = "5290";
    private static HpStubHandler instance;

    private final boolean enabled = true;

    public static HpStubHandler Instance() {
        if(instance == null) instance = new HpStubHandler();
        return instance;
    }

    /**
     * Prefixes the given id with a fixed literal. For example, account "7" gives "qiuqiupaidui_7".
     */
    private String buildEntityVal(String account){
        return String.format("qiuqiupaidui_%s", account);
    }

    public void init(Context context){
        LogHelper.logD("===========  HpStub.Initialize ");
        HpSdk.Initialize(context);
    }

    public void onDestroy()
    {
        HpSdk.OnDestroy();
    }

    public void onPause()
    {
        HpSdk.OnPause();
    }

    public void onRestart(){
        HpSdk.OnRestart();
    }

    public void onResume(){
        HpSdk.OnResume();
    }

    public void onStart(){
        HpSdk.OnStart();
    }

    public void onStop(){
        HpSdk.OnStop();
    }

    /**
     * The setup report goes out before the login. The entity value is built from channelId, not
     * from platformUserId, so two users on the same channel get the same entity value.
     */
    public void setGiantHpStubUser(String platformUserId, String channelId){
        HpSdk.OnGiantSdkFinishedInit("", GIANT_HP_KEY, channelId);
        String entityVal = buildEntityVal(channelId);
        HpSdk.OnGiantUserLogin(platformUserId, entityVal, "");
        LogHelper.logD(String.format("===========  HpStub setGiantHpStubUser  userId: %s  entityVal : %s  ", platformUserId, entityVal));
    }

}
