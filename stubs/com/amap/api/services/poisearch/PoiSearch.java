// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the Geocoder for the query text (or, when it is empty, the type) and keeps the places
 * inside the bound; the listener gets the requested page with code 1000, or 27 when the Geocoder
 * fails. Pages count from 0; a page before the first is an empty page with code 1000.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        /**
         * isDistanceSort is ignored, so places keep the Geocoder's order, whereas AMap sorts them
         * by distance from the centre when it is true.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        if (query.pageNum < 0) {
            post(new PoiResult(query, new ArrayList<>()), AMapException.CODE_AMAP_SUCCESS);
            return;
        }
        // The type is searched as plain text only when the keyword is empty and never filters the
        // places, whereas AMap keeps only places of that type.
        String text = query.query == null || query.query.isEmpty() ? query.ctgr : query.query;
        if (query.city != null && !query.city.isEmpty()) {
            text = query.city + " " + text;
        }
        int wanted = (query.pageNum + 1) * query.pageSize;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(text, wanted, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses);
                }

                @Override
                public void onError(String message) {
                    post(null, AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
                }
            });
        } else {
            final String name = text;
            new Thread(() -> {
                try {
                    answer(geocoder.getFromLocationName(name, wanted));
                } catch (Exception e) {
                    post(null, AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
                }
            }).start();
        }
    }

    private void answer(List<Address> addresses) {
        List<PoiItem> inside = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            if (bound != null) {
                float[] distance = new float[1];
                Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                        address.getLatitude(), address.getLongitude(), distance);
                if (distance[0] > bound.radiusInMeters) {
                    continue;
                }
            }
            String title = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
            inside.add(new PoiItem(String.valueOf(inside.size()),
                    new LatLonPoint(address.getLatitude(), address.getLongitude()), title, address.getAddressLine(0)));
        }
        int from = Math.min(query.pageNum * query.pageSize, inside.size());
        int to = Math.min(from + query.pageSize, inside.size());
        post(new PoiResult(query, new ArrayList<>(inside.subList(from, to))), AMapException.CODE_AMAP_SUCCESS);
    }

    private void post(PoiResult result, int code) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }
}
