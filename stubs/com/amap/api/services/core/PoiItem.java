// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;

    /**
     * The id and point are dropped here, whereas AMap's PoiItem keeps them for getPoiId and
     * getLatLonPoint.
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }
}
