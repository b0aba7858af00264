// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Each startLocation delivers one AMapLocation to the listener on the main thread: the newest last
 * known fix, or else a fresh one from the first enabled provider, with its address from the
 * Geocoder; error code 12 without the location permission, 13 when no provider is enabled.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private LocationListener pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Privacy consent is asked by the app itself before this is called. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, so each startLocation yields a single result; AMap
     * follows the option's mode and interval and by default keeps reporting.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                resolve(best);
                return;
            }
            List<String> enabled = manager.getProviders(true);
            enabled.remove(LocationManager.PASSIVE_PROVIDER);
            if (enabled.isEmpty()) {
                fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider is enabled");
                return;
            }
            stopLocation();
            pending = this::resolve;
            manager.requestSingleUpdate(enabled.get(0), pending, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
    }

    public void stopLocation() {
        if (pending != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        deliver(location);
    }

    /** The Geocoder may block on the network, so the address is looked up off the main thread. */
    private void resolve(Location fix) {
        pending = null;
        new Thread(() -> {
            AMapLocation location = new AMapLocation(fix);
            location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setCountry(nonNull(address.getCountryName()));
                    location.setProvince(nonNull(address.getAdminArea()));
                    location.setCity(nonNull(address.getLocality()));
                    location.setDistrict(nonNull(address.getSubLocality()));
                    location.setStreet(nonNull(address.getThoroughfare()));
                    // The postal code fills adCode here, whereas AMap's adCode is an
                    // administrative area code.
                    location.setAdCode(nonNull(address.getPostalCode()));
                    location.setAddress(nonNull(address.getAddressLine(0)));
                }
            } catch (Exception e) {
                location.setLocationDetail("address lookup failed: " + e);
            }
            deliver(location);
        }).start();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void deliver(AMapLocation location) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }
}
