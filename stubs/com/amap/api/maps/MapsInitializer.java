// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    /** The privacy notice is the app's own dialog; the stand-in has nothing to record. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }
}
