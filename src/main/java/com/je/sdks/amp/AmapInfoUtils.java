/*
 * Turns AMap location fixes and POI search results into strings for the game side. getGpsResult
 * builds a JSON object with twelve keys, filled from a fix or with fixed placeholders when the fix
 * is null. getPoiResult builds a JSON object whose item array holds POI titles and snippets, or
 * returns an empty string when there is nothing to report. getLocationStr builds a multi-line,
 * human-readable report instead of JSON. None of the methods keep state between calls.
 */
package com.je.sdks.amp;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.je.natives.LogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmapInfoUtils {
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_STOP = 2;

    /**
     * JSON errors are logged and any other Throwable is dropped; in both cases the keys put so far
     * are still returned, so a caller can get a partial object rather than an exception.
     */
    public static String getGpsResult(AMapLocation aMapLocation) {
        JSONObject unityResult = new JSONObject();
        if (null == aMapLocation) {
            // The placeholder values are all strings, such as "-1" for ErrCode and "0" for the
            // coordinates, while the branch below stores SDK numbers, so a reader of the JSON must
            // accept either a string or a number under the same key.
            try {
                unityResult.put("ErrCode", "-1");
                unityResult.put("ErrorInfo", "location is null.");
                unityResult.put("LocationType", "0");
                unityResult.put("Latitude", "0");
                unityResult.put("Longitude", "0");
                unityResult.put("Country", "");
                unityResult.put("Province", "");
                unityResult.put("City", "");
                unityResult.put("CityCode", "0");
                unityResult.put("District", "");
                unityResult.put("Street", "");
                unityResult.put("AdCode", "0");
            } catch (JSONException e) {
                LogHelper.logD("getGpsResult JSONException : " + e.toString());
            } catch (Throwable ignored) {
            }
            return unityResult.toString();
        }

        try {
            // Values keep their SDK types, for example ErrCode as an int and Latitude as a double;
            // a null string from the SDK, such as a missing street, removes that key, because
            // JSONObject.put with a null value drops the mapping.
            unityResult.put("ErrCode", aMapLocation.getErrorCode());
            unityResult.put("ErrorInfo", aMapLocation.getErrorInfo());
            aMapLocation.getErrorCode();
            unityResult.put("LocationType", aMapLocation.getLocationType());
            unityResult.put("Latitude", aMapLocation.getLatitude());
            unityResult.put("Longitude", aMapLocation.getLongitude());
            unityResult.put("Country", aMapLocation.getCountry());
            unityResult.put("Province", aMapLocation.getProvince());
            unityResult.put("City", aMapLocation.getCity());
            unityResult.put("CityCode", aMapLocation.getCityCode());
            unityResult.put("District", aMapLocation.getDistrict());
            unityResult.put("Street", aMapLocation.getStreet());
            unityResult.put("AdCode", aMapLocation.getAdCode());
        } catch (JSONException e) {
            LogHelper.logD("getGpsResult JSONException : " + e.toString());
        } catch (Throwable ignored) {
        }
        return unityResult.toString();
    }

    /**
     * Returns null for a null location, otherwise a newline-separated report whose first two lines
     * are the error code and info; the method is synchronized on the class, so concurrent callers
     * build their reports one at a time.
     */
    public synchronized static String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("ErrCode: " + location.getErrorCode() + "\n");
        sb.append("ErrorInfo: " + location.getErrorInfo() + "\n");
        // Only a successful fix writes coordinates and details; otherwise the code, info and
        // detail text are written.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者      : " + location.getProvider() + "\n");

            // The GPS branch writes speed, bearing and satellite count; any other provider writes
            // the address fields instead, so a report never carries both sets.
            if (location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getExtras().getInt("satellites", 0) + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("街道信息    : " + location.getStreet() + "\n");
                sb.append("地区编码    : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
            }
        } else {
            sb.append("定位为失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        return sb.toString();
    }

    /**
     * Returns an empty string both for a null result and for a result whose POI list is null or
     * empty, so callers can't tell the two apart; otherwise ErrCode is the string "0" and each POI
     * becomes an object with Title and Snippet.
     */
    public static String getPoiResult(PoiResult result) {
        if (null == result) {
            return "";
        }
        List<PoiItem> pois = result.getPois();
        if (pois != null && pois.size() > 0) {
            JSONObject unityResult = new JSONObject();
            try {
                unityResult.put("ErrCode", "0");
                unityResult.put("ErrorInfo", "");
                // Every POI goes into the "item" array, in the order of the result.
                JSONArray items = new JSONArray();
                unityResult.put("item", items);
                for (int i = 0; i < pois.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("Title", pois.get(i).getTitle());
                    item.put("Snippet", pois.get(i).getSnippet());

                    items.put(item);
                }
            } catch (JSONException e) {
                LogHelper.logD("getPoiResult JSONException : " + e.toString());
            } catch (Throwable ignored) {
            }
            return unityResult.toString();
        }
        return "";
    }
}
