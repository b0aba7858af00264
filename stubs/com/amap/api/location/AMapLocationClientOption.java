// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.location;

/** The stand-in takes one fix per startLocation, whatever the options say. */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    /**
     * Each setter ignores its argument and only returns this, whereas AMap's option object keeps
     * the setting for the location client.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }
}
