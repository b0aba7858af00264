/*
 * Static helpers that read device state from Android system services and reduce it to short
 * strings or small integer codes. They cover which of a set of packages have launcher activities,
 * Wi-Fi and cellular signal levels, network kind and generation, battery charge, free memory, app
 * version, carrier name and the secure Android ID. getSignalResult and getBatteryResult join
 * lower-level getters into comma-separated pairs. getSignalLevel itself calls getNetType,
 * checkWifiState and getNetStatus, so one reading queries the connectivity service more than once.
 * No fields are kept, so each call asks the system afresh.
 */
package com.je.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.je.natives.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemUtils {
    /**
     * Collects the package name of every activity that answers a MAIN/LAUNCHER intent. A package
     * with several launcher activities appears once per activity, so the list can hold duplicates,
     * and apps with no launcher entry are not seen at all.
     */
    @SuppressLint("NewApi")
    private static List<String> getLauncherPackages(Activity context) {
        List<String> list = new ArrayList<String>();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : apps) {
            list.add(info.activityInfo.applicationInfo.packageName);
        }
        return list;
    }

    /**
     * Returns one flag per entry of packages, in input order, joined by "|": "1" when that name
     * owns a launcher activity, else "0". For example {"a","b","c"} with only "b" launchable gives
     * "0|1|0". Null or empty input returns an empty string before any query.
     */
    public static String checkAppInstalled(final String[] packages, Activity _context) {
        if (packages == null || packages.length == 0) {
            LogHelper.logD("============ checkAppInstalled appKeys is null or length is 0.");
            return "";
        }

        List<String> installedPackages=getLauncherPackages(_context);
        List<String> list = Arrays.asList(packages);

        List<String> installedApps = new ArrayList<String>();
        // Keeps only the launcher packages that were asked about, so the membership test below
        // runs against this short list.
        for (int i = 0; i < installedPackages.size(); i++) {
            String pn = installedPackages.get(i);
            if (list.contains(pn)) {
                installedApps.add(pn);
            }
        }

        List<String> result = new ArrayList<String>();
        // Each requested name, duplicates included, gets its own flag.
        for (int i = 0; i < packages.length; i++) {
            LogHelper.logD(String.format("index: %d package: %s ", i, packages[i]));
            result.add(installedApps.contains(packages[i]) ? "1" : "0");
        }
        String resultStr = "";
        // String.join exists only from API 26; older devices build the same string by hand, adding
        // "|" after every element but the last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultStr = String.join("|", result);
        }else {
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < result.size(); i++) {
                if (i < result.size() - 1) {
                    str.append(result.get(i)).append("|");
                } else {
                    str.append(result.get(i));
                }
            }
            resultStr = str.toString();
        }
        LogHelper.logD("==== result: " + resultStr);
        return resultStr;
    }

    /**
     * Maps the current Wi-Fi RSSI to a level: -50 dBm or stronger gives 3, -51 to -80 gives 2, and
     * anything weaker gives 1. For example -65 returns 2 and -85 returns 1. Any exception while
     * reading, such as a null manager or connection info, also ends at 1.
     */
    public static int checkWifiState(@NonNull Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int signalStrength = wifiInfo.getRssi();
            if (signalStrength >= -50) {
                return 3;
            }
            if (signalStrength < -50 && signalStrength >= -80) {
                return 2;
            }
        }
        catch (Exception e) {

        }
        return 1;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID value read through the context's content resolver.
     */
    public static String deviceId(@NonNull Context context) {
        ContentResolver cr = context.getContentResolver();
        return android.provider.Settings.Secure.getString(cr, android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads versionName from this app's own package info. A null or empty name, or any lookup
     * failure (which is logged), returns an empty string.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (null == versionName || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogHelper.logE("VersionInfo Exception : " + e.toString());
        }
        return versionName;
    }

    /**
     * Exceptions from the service lookup are not caught here and reach the caller; availMem is
     * reported in bytes.
     */
    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * 获取机器电量状态
     */
    public static String getBatteryResult(Context context) {
        // A null context gives an empty string; otherwise the result is "charging,percent", e.g.
        // "1,85" when charging at 85%. If getSystemBattery throws, the charging flag is already
        // set, so "1,0" or "0,0" comes back.
        if (null == context) {
            return "";
        }
        int isCharging = 0;
        int battery = 0;
        try {
            isCharging = isCharging(context) ? 1 : 0;
            battery = getSystemBattery(context);
        } catch (Exception e) {
            LogHelper.logE("isCharging Exception : " + e.toString());
        }
        return isCharging + "," + battery;
    }

    /**
     * Returns "None" with no active network and "Wifi" on Wi-Fi. Any other connection kind,
     * Ethernet for example, also comes back from getNetType as -1 and reads as "None". Only a
     * mobile link goes on to name the cellular generation, and without READ_PHONE_STATE it answers
     * "None" instead.
     */
    public static String getNetStatus(@NonNull Context context) {
        int netType = getNetType(context);
        if (-1 == netType) {
            return "None";
        } else if (1 == netType) {
            return "Wifi";
        }
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr) {
            return "None";
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "None";
        }
        // Radio technologies are grouped by generation; IWLAN counts as 4G, and any code not
        // listed, unknown included, maps to "None".
        switch (telMgr.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:      // GPRS
            case TelephonyManager.NETWORK_TYPE_CDMA:      // CDMA（电信2G）
            case TelephonyManager.NETWORK_TYPE_EDGE:      // EDGE
            case TelephonyManager.NETWORK_TYPE_1xRTT:     // 1xRTT
            case TelephonyManager.NETWORK_TYPE_IDEN:      // IDEN
            case TelephonyManager.NETWORK_TYPE_GSM:       // GSM
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:    // EVDO_A（电信3G）
            case TelephonyManager.NETWORK_TYPE_UMTS:      // UMTS
            case TelephonyManager.NETWORK_TYPE_EVDO_0:    // EVDO_0
            case TelephonyManager.NETWORK_TYPE_HSDPA:     // HSDPA
            case TelephonyManager.NETWORK_TYPE_HSUPA:     // HSUPA
            case TelephonyManager.NETWORK_TYPE_HSPA:      // HSPA
            case TelephonyManager.NETWORK_TYPE_EVDO_B:    // EVDO_B
            case TelephonyManager.NETWORK_TYPE_EHRPD:     // EHRPD
            case TelephonyManager.NETWORK_TYPE_HSPAP:     // HSPA+
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:  // TD_SCDMA（电信3G）
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:       // LTE（电信4G）
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "None";
        }
    }

    /**
     * 获取网络类型
     */
    @SuppressLint({"MissingPermission", "ServiceCast"})
    public static int getNetType(@NonNull Context context) {
        // Codes: -1 for no active network, a type that is neither mobile nor Wi-Fi, or a caught
        // failure; 1 for Wi-Fi; 2 for mobile.
        int netType = -1;
        try {
            ConnectivityManager mConnectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mConnectivityMgr.getActiveNetworkInfo();
            if (null == networkInfo) {
                return -1;
            }
            int nType = networkInfo.getType();
            if (ConnectivityManager.TYPE_MOBILE == nType) {
                netType = 2;
            } else if (ConnectivityManager.TYPE_WIFI == nType) {
                netType = 1;
            }
        } catch (Exception e) {
            LogHelper.logE("isCharging Exception : " + e.toString());
        }
        return netType;
    }

    /**
     * Returns the SIM operator name, with "None" in place of a missing telephony service or an
     * empty name.
     */
    public static String getOperatorName(@NonNull Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = "None";
        if (null == telMgr) {
            return "None";
        }
        operatorName = telMgr.getSimOperatorName();
        if ("".equals(operatorName)) {
            operatorName = "None";
        }
        return operatorName;
    }

    /**
     * 获取信号强度：信号显示：0: 无  1: 差 2: 好 3: 满格
     */
    @SuppressLint("MissingPermission")
    public static int getSignalLevel(@NonNull Context context) {
        // Wi-Fi uses checkWifiState's 1 to 3 scale and no network gives 0; only a mobile link
        // reaches the cell reading below.
        int netType = getNetType(context);
        if (1 == netType) {
            return checkWifiState(context);
        } else if (-1 == netType) {
            return 0;
        }

        // 获取信号强度仅供参考
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr) {
            return 0;
        }
        //需要开启GPS获取权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Reading all cell info needs fine location, so without that permission the method
            // reports full strength (3) instead of a measured level.
            return 3;
        }
        // The best reading in dBm. It starts below any real reading so the strongest cell wins; a
        // cell without a reading (UNAVAILABLE) is skipped. With no GSM, CDMA, WCDMA or LTE
        // reading it stays -1000 and the level ends as 1.
        int bestDbm = -1000;
        try {
            List<CellInfo> cellInfos = telMgr.getAllCellInfo();
            if (null != cellInfos) {
                for (CellInfo info : cellInfos) {
                    if (info instanceof CellInfoGsm) {
                        int dbm =  ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        // The same test repeats for each cell type: the larger reading wins, and
                        // UNAVAILABLE is ignored.
                        bestDbm = dbm > bestDbm && dbm != CellInfo.UNAVAILABLE ? dbm : bestDbm;
                    } else if (info instanceof CellInfoCdma) {
                        int dbm = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                        bestDbm = dbm > bestDbm && dbm != CellInfo.UNAVAILABLE ? dbm : bestDbm;
                    } else if (info instanceof CellInfoWcdma) {
                        int dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                        bestDbm = dbm > bestDbm && dbm != CellInfo.UNAVAILABLE ? dbm : bestDbm;
                    } else if (info instanceof CellInfoLte) {
                        int dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        bestDbm = dbm > bestDbm && dbm != CellInfo.UNAVAILABLE ? dbm : bestDbm;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading cells also reports full strength.
            return 3;
        }
        int signalBest = 0;
        int signalBetter = 0;
        // On 5G, -105 dBm or better gives 3 and -106 to -130 gives 2; otherwise -90 or better
        // gives 3 and -91 to -110 gives 2; anything weaker is 1. For example LTE at -100 gives 2.
        // Without phone-state permission getNetStatus answers "None", which selects the non-5G
        // thresholds.
        if (getNetStatus(context) == "5G") {
            signalBest = -105;
            signalBetter = -130;
        } else {
            signalBest = -90;
            signalBetter = -110;
        }
        int signalLevel = 1;
        if (bestDbm >= signalBest) {
            signalLevel = 3; }
        else if (bestDbm < signalBest && bestDbm >= signalBetter) {
            signalLevel = 2;
        }
        return signalLevel;
    }

    /**
     * 获取网络状态
     */
    public static String getSignalResult(Context context) {
        // A null context gives an empty string; otherwise "netType,level", e.g. "2,3" for a strong
        // mobile cell or "-1,0" with no network.
        if (null == context) {
            return "";
        }
        int netType = getNetType(context);
        int signalLevel = getSignalLevel(context);
        return netType + "," + signalLevel;
    }

    /**
     * Passing a null receiver only fetches the last sticky ACTION_BATTERY_CHANGED intent, without
     * registering anything. The level is scaled to a percentage by integer division: level 45 of
     * scale 50 gives 90. Missing extras default to 0 and 100, and a null context returns 0.
     */
    public static int getSystemBattery(Context _context) {
        int _batteryPercent = 0;
        if (_context != null) {
            Intent batteryStatus = _context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            _batteryPercent = 100 * batteryLevel / batteryScale;
        }
        return _batteryPercent;
    }

    /**
     * Reads the same sticky battery intent through the context itself. A missing status extra (-1)
     * counts as not charging, and any exception is logged and yields false.
     */
    public static boolean isCharging(@NonNull Context context) {
        boolean mCharging = false;
        if (null != context) {
            try {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent batteryStatus = context.registerReceiver(null, ifilter);
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Charging or already full
                mCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;
            } catch (Exception e) {
                LogHelper.logE("isCharging Exception : " + e.toString());
            }
        }
        return mCharging;
    }
}
