/*
 * Wraps an AMap location client so the game can ask for a single position fix or for a keyword POI
 * search around that fix, with results sent back through CallUnityHelper. Init must run first: it
 * builds the client, and startLocating does nothing without it. GetGPS and GetPoiSearch only set
 * requestType and the search fields, then start a fix. onLocationChanged reports each non-null fix
 * to GetGPSResult and, for POI requests, stores it as searchCenter and starts an asynchronous
 * search. onPoiSearched then appends to poiResultText and reports to GetPoiSearchResult, or shows
 * a toast.
 */
package com.je.sdks.amp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.je.natives.CallUnityHelper;
import com.je.natives.LogHelper;

import java.util.List;

public class AmapLocation implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private final int reqTypeDefault = 0;
    // 定位
    private final int reqTypeLocate = 1;
    /**
     * reqTypeLocate and reqTypeLocateOnce share the value 1, so a request type holds only two
     * distinct values, and only reqTypePoiSearch changes what onLocationChanged does.
     */
    private final int reqTypeLocateOnce = 1;
    private final int reqTypePoiSearch = 2;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Context context;
    private String keyword;
    // 这里设置每页显示的poi数量
    private int pageSize;
    // 查询的页码，从0开始
    private int pageNum;
    // 搜索查询
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private LatLonPoint searchCenter = null;
    /**
     * Holds only the most recent request: if GetGPS is called before the fix for a pending
     * GetPoiSearch arrives, that fix is reported to GetGPSResult only and no search runs.
     */
    private int requestType = reqTypeLocate;
    /**
     * Built in two steps: onLocationChanged resets it and may add the province prefix, then
     * onPoiSearched appends the POIs and sends it.
     */
    private String poiResultText = "";
    private List<PoiItem> pois;
    private PoiResult poiResult; // poi返回的结果

    /**
     * Both privacy calls come before the client is built; the client constructor declares
     * Exception, which Init passes on to its caller, and the listener is registered before the
     * option is applied.
     */
    public void Init(Context appContext) throws Exception {
        context = appContext;
        MapsInitializer.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        mLocationClient = new AMapLocationClient(context);
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        configureLocationOption();
    }

    private void configureLocationOption() {
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        mLocationOption.setOnceLocation(true);
        // 设置间隔时间
        mLocationOption.setInterval(6000);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 单次定位时获取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.disableBackgroundLocation(true);
    }

    /**
     * Needs a context that can host a dialog, such as the Activity AmapManager passes in; the
     * positive button sends an error string to Unity's GetPoiSearchResult callback, and the
     * negative button has no listener and only closes the dialog.
     */
    private void showGpsSettingsDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("GPS设置");
        builder1.setMessage("请在手机设置中开启定位服务以看到附近位置");
        builder1.setNegativeButton("好的", null);
        builder1.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallUnityHelper.getInstance().CallBack("GetPoiSearchResult", "Error:Location perimission error");
            }
        });
        builder1.show();
    }

    public void GetGPS() {
        LogHelper.logD("=================== getGPS 11111111 ");
        requestType = reqTypeLocate;
        startLocating();
    }

    /**
     * Sends the null-location placeholder JSON to GetGPSResult, so Unity sees ErrCode "-1" without
     * any fix being attempted.
     */
    public void GetGPSError() {
        String gpsResult = AmapInfoUtils.getGpsResult(null);
        CallUnityHelper.getInstance().CallBack("GetGPSResult", gpsResult);
    }

    /**
     * page is 1-based for the caller: page 1 becomes pageNum 0, which is also the only page that
     * gets the province prefix, and page 3 becomes pageNum 2.
     */
    public void GetPoiSearch(int page, int pageSize, String keyword) {
        requestType = reqTypePoiSearch;
        this.pageSize = pageSize;
        pageNum = page - 1;
        this.keyword = keyword;

        startLocating();
    }

    public void ToastShow(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * After this the client is null, so GetGPS and GetPoiSearch start nothing until Init runs
     * again.
     */
    public void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    private void startLocating() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override // 定位返回
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogHelper.logD("========== onLocationChanged  LocationReqType_Now ========== " + requestType);
        // A null location skips both Unity callbacks but still reaches stopLocation below.
        if (null != aMapLocation) {
            String gpsResult = AmapInfoUtils.getGpsResult(aMapLocation);
            // Sent for POI requests as well, so Unity gets the location JSON before any POI
            // result.
            CallUnityHelper.getInstance().CallBack("GetGPSResult", gpsResult);

            if (requestType == reqTypePoiSearch) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    poiResultText = "";
                    // Worked example: first page, province P, POIs A/a and B/b gives "P*|", then
                    // "P*|A*a|B*b|" in onPoiSearched, and the last separator is cut to leave
                    // "P*|A*a|B*b".
                    if (pageNum == 0) {
                        poiResultText += aMapLocation.getProvince() + "*|";
                    }
                    searchCenter = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    try {
                        // If building the search throws, the exception is only printed and Unity
                        // receives no POI result.
                        onPoiSearch();
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogHelper.logD("AmapError location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    // Because of this return, stopLocation runs only for location requests,
                    // successful POI fixes and null locations.
                    showGpsSettingsDialog();
                    return;
                }
            }
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            LogHelper.logD("========== stopLocation ========== " + requestType);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    /**
     * 开始进行poi搜索
     *
     * @throws AMapException
     */
    public void onPoiSearch() throws AMapException {
        if (query != null) {
            query = null;
        }
        if (poiSearch != null) {
            poiSearch = null;
        }
        // keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，
        // 第三个参数表示POI搜索区域，需要poi城市编码，（空为全国）
        query = new PoiSearch.Query(
                "",
                keyword,
                "");
        query.setPageSize(pageSize); // 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum); // 设置查询的页码

        // searchCenter is set by onLocationChanged just before its call here, so it is null only
        // when onPoiSearch is called directly before any successful POI fix; then no search starts
        // and no callback follows.
        if (searchCenter != null) {
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            // The third argument turns on sorting by distance from the center.
            poiSearch.setBound(new PoiSearch.SearchBound(searchCenter, 2000,
                    true));// 设置搜索区域为以searchCenter为中心2000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * POI搜索返回
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Every branch below ends by clearing the query and search objects.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                poiResult = result;
                pois = poiResult.getPois(); // 取得当前页的poiitem数据

                // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                List<SuggestionCity> suggestionCities = poiResult
                        .getSearchSuggestionCitys();

                // With an empty page only the suggestion or toast branch runs, so Unity gets no
                // GetPoiSearchResult, even if the province prefix was already written.
                if (pois != null && pois.size() > 0) {
                    for (int i = 0; i < pois.size(); i++) {
                        poiResultText += pois.get(i).getTitle() + "*" + pois.get(i).getSnippet() + "|";
                    }
                    // The guard keeps substring off an empty string; after at least one POI the
                    // text ends with "|", which is the character removed.
                    if (poiResultText.length() != 0)
                    {
                        poiResultText = poiResultText.substring(0, poiResultText.length() -1);
                    }
                    CallUnityHelper.getInstance().CallBack("GetPoiSearchResult", poiResultText);

                } else if (suggestionCities != null
                        && suggestionCities.size() > 0) {
                    LogHelper.logD("=========onPoiSearched  suggestionCities size:" + suggestionCities.size());

                } else {
                    // Both "no result" cases only show a toast; the game receives no callback for
                    // them.
                    ToastShow("没有结果");
                }
            } else {
                ToastShow("没有结果");
            }
        } else {
            // Codes without their own message are shown by number, e.g. rcode 7 gives "Amap错误码:
            // 7"; as in the no-result cases, only a toast reports the failure.
            String amapError = "Amap错误码: " + rcode;
            if (rcode == AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION) {
                amapError = "网络状况不好";
            } else if (rcode == 32) {
                amapError = "错误的授权";
            } else if (rcode == 1002) {
                amapError = "用户Key不正确或过期";
            }
            ToastShow(amapError);
        }
        // Clears the query and search on every outcome; poiResultText is kept until the next POI
        // fix resets it.
        query = null;
        poiSearch = null;
    }
}
