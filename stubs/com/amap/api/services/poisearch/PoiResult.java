// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final List<PoiItem> pois;

    PoiResult(PoiSearch.Query query, List<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public List<PoiItem> getPois() { return pois; }

    public PoiSearch.Query getQuery() { return query; }

    /**
     * Always a new empty list here, whereas AMap lists other cities that have results for the
     * keyword.
     */
    public List<SuggestionCity> getSearchSuggestionCitys() { return new ArrayList<>(); }
}
