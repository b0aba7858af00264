/*
 * Lazily created single access point that owns one AmapLocation bound to the Activity given to
 * onInit. getGPS and getPoiSearch create the wrapper on first use with that stored Activity, so
 * onInit should come first.
 */
package com.je.sdks.amp;

import android.app.Activity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;

public class AmapManager {

    private static AmapManager instance;

    private Activity activity;
    private AmapLocation location;

    public static AmapManager Instance() {
        if (instance == null) {
            instance = new AmapManager();
        }

        return instance;
    }

    public void onInit(Activity activity) {
        this.activity = activity;
        initLocation();
    }

    private void initLocation() {
        location = new AmapLocation();
        try {
            location.Init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void agreePermission(){
        MapsInitializer.updatePrivacyShow(activity, true, true);
        AMapLocationClient.updatePrivacyAgree(activity,true);
    }

    public void getGPS() {

        if (location == null) {
            initLocation();
        }

        location.GetGPS();
    }

    public void getPoiSearch(int page, int pageSize, String keyWord) {
        if (location == null) {
            initLocation();
        }

        location.GetPoiSearch(page, pageSize, keyWord);
    }

    /**
     * location is kept after destroy, so later getGPS calls don't rebuild it and start no fix.
     */
    public void onDestory() {
        if (location == null) {
            return;
        }

        location.onDestroy();
    }
}
