/*
 * Replaces Geocoder under Robolectric so that tests decide what each lookup returns. All instances
 * share one static list of places: place() builds entries for it, and Robolectric calls reset
 * between tests to empty it. isPresent always answers true, so code under test treats a geocoder
 * as available. Reverse lookups ignore the coordinates and return the first maxResults places in
 * insertion order. Name lookups pass every place whose feature name contains the query, up to
 * maxResults, to the listener before returning.
 */
package com.je.sdks.amp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** A Geocoder shadow whose answers a test sets for every instance. */
@Implements(Geocoder.class)
public class FakeGeocoder {
    /**
     * The order of additions matters, because getFromLocation returns places from the front of
     * this list.
     */
    static final List<Address> places = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Math.min keeps subList in range: with 3 places and maxResults 1 only the first is
        // returned, and with an empty list the result is empty. The copy keeps the caller's
        // changes out of the shared list.
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Places with a null feature name are skipped. Once maxResults matches are found,
            // later places are passed over.
            if (found.size() < maxResults && place.getFeatureName() != null && place.getFeatureName().contains(name)) {
                found.add(place);
            }
        }
        listener.onGeocode(found);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    static Address place(String name, double latitude, double longitude) {
        // Every place gets the same country, province, city, district and street, and only the
        // name, address line and coordinates differ.
        Address address = new Address(java.util.Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, "幸福路 1 号 " + name);
        address.setCountryName("中国");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("幸福路");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
