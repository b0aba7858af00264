/*
 * Static helpers the Unity side calls for device and app state: free disk space, memory, network
 * class, asset lookups, install and update detection, and clearing cached shader and IL2CPP data.
 * Memory figures are copied into static fields by queryProcessPss and read back through getters,
 * so a getter returns 0 until a query has run. One Debug.MemoryInfo object, created in the static
 * initializer, is reused by every memory reading. Methods that take no Context read
 * UnityPlayer.currentActivity, so they need an activity to be set first.
 */
package com.je.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.je.config.GameConstants;
import com.je.natives.LogHelper;
import com.je.util.IOUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class JeGameUtility {

    /**
     * Filled in place by Debug.getMemoryInfo on each query, so a reading replaces the previous
     * one.
     */
    private static Debug.MemoryInfo memoryInfo;
    /**
     * No method here assigns this field; getCpuUsage returns whatever it holds, 0.0 until
     * something sets it.
     */
    public static double cpuUsage;
    public static long GetFreeDiskSpace()
    {
        try {
            // Measures the internal data partition, the space the app's own files use.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        }
        catch (Throwable e)
        {
            Log.i("GetFreeDiskSpace", "java GetFreeDiskSpace " + e.toString());
            // When the query fails, the result is the largest long, so a caller comparing it with
            // a required size sees enough space.
            return Long.MAX_VALUE;
        }
    }

    public static double getCpuUsage()
    {
        return cpuUsage;
    }

    /**
     * Snapshot fields in kilobytes, as Debug.MemoryInfo reports them; each getter below returns
     * the last snapshot.
     */
    public static long pss = 0;
    public static long pssJavaHeap = 0;
    public static long pssNativeHeap = 0;
    public static long pssCode = 0;
    public static long pssStack = 0;
    public static long pssGraphics = 0;
    public static long pssPrivateOther = 0;
    public static long pssSystem = 0;

    public static long processPss(){ return pss; }
    public static long processPssJavaHeap(){ return pssJavaHeap; }
    public static long processPssNativeHeap(){ return pssNativeHeap; }
    public static long processPssCode(){ return pssCode; }
    public static long processPssStack(){ return pssStack; }
    public static long processPssGraphics(){ return pssGraphics; }
    public static long processPssPrivateOther(){ return pssPrivateOther; }
    public static long processPssSystem(){ return pssSystem; }

    public static void queryProcessPss(){
        // getMemoryStat needs API 23. On older devices the method does nothing and the fields keep
        // their earlier values.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try{
                // Zeroing first means a failed parse leaves the fields after it at 0, not at old
                // values. If summary.code fails, pss, pssJavaHeap and pssNativeHeap are set, and
                // pssCode onward stay 0.
                pss = 0;
                pssJavaHeap = 0;
                pssNativeHeap = 0;
                pssCode = 0;
                pssStack = 0;
                pssGraphics = 0;
                pssPrivateOther = 0;
                pssSystem = 0;
                Debug.getMemoryInfo(memoryInfo);
                pss = memoryInfo.getTotalPss();
                String sJavaHeap = memoryInfo.getMemoryStat("summary.java-heap");
                String snNativeHeap = memoryInfo.getMemoryStat("summary.native-heap");
                String scode = memoryInfo.getMemoryStat("summary.code");
                String sstack = memoryInfo.getMemoryStat("summary.stack");
                String sgraphics =memoryInfo.getMemoryStat("summary.graphics");
                String sprivateother = memoryInfo.getMemoryStat("summary.private-other");
                String ssystem = memoryInfo.getMemoryStat("summary.system");
                // Long.parseLong throws on a null or non-numeric stat string; the catch below only
                // logs it.
                pssJavaHeap = Long.parseLong(sJavaHeap);
                pssNativeHeap = Long.parseLong(snNativeHeap);
                pssCode = Long.parseLong(scode);
                pssStack = Long.parseLong(sstack);
                pssGraphics = Long.parseLong(sgraphics);
                pssPrivateOther = Long.parseLong(sprivateother);
                pssSystem = Long.parseLong(ssystem);
            }
            catch (Exception e)
            {
                Log.i("queryProcessPss", "queryProcessPss error " + e.toString());
            }
        }
    }

    public static StringBuffer g_logBuffer = new StringBuffer();

    static
    {
        // Runs when the class loads, before any method, so memoryInfo is never null when the
        // queries use it.
        memoryInfo = new Debug.MemoryInfo();
    }

    public static int pssTotal = 0;
    /**
     * No method here assigns pssTotal, so this returns 0 unless it is set elsewhere;
     * getPssTotalImmediately takes a live reading instead.
     */
    public static int getPssTotal(){ return pssTotal; }

    public static int getPssTotalImmediately()
    {
        // Takes a fresh reading on every call, in kilobytes, and updates the shared memoryInfo as
        // it does so.
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }

    public static void getFilePath(Context context)
    {
    }

    public static String getChannelInfo(Context context){
        // The channel is fixed; the Context argument is not read.
        String channel = "official";
        LogHelper.log("============  channel :" + channel);
        return channel;
    }

    public static String GetApkAbsPath()
    {
        // Stays empty if there is no current activity or the lookup fails; otherwise sourceDir is
        // the path of the installed base APK.
        String strPath = "";
        try{
            strPath = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0).sourceDir;
        }
        catch (Exception e)
        {

        }
        return strPath;
    }

    /*
     * 获取可用运行内存大小
     * */
    public static long getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem / (1024 * 1024);
    }

    public static boolean IsExistAppAsset(String filePath, AssetManager assets)
    {
        // is stays null when open throws, which makes the result false. If open succeeds but close
        // throws, is is already set and the result is true.
        InputStream is = null;
        try {
            is = assets.open(filePath);
            is.close();
        } catch (IOException e) {
            LogHelper.logE("IsExistAssetbundle  e:"+e.getMessage());
        }
        boolean isExist = (is != null);
        LogHelper.logD("IsExistAssetbundle  path:"+ filePath+"  isExist: "+isExist);
        return isExist;
    }

    public static boolean IsFileExistInStreamingAssets(String srcfile)
    {
        String finalfile = srcfile;
        String path = "";
        AssetManager am = UnityPlayer.currentActivity.getApplicationContext().getAssets();
        try{
            // Splits the path at the last slash: "Data/a/b.bundle" gives directory "Data/a" and
            // name "b.bundle". A path with no slash searches the asset root ("") for the whole
            // string.
            int pos = srcfile.lastIndexOf('/');
            if (pos >= 0) {
                path = srcfile.substring(0, pos);
            }
            if (pos >= 0) {
                finalfile = srcfile.substring(pos + 1);
            }
            // AssetManager.list returns the direct children of the directory, so only an exact
            // name match in that directory counts.
            boolean hasfile = Arrays.asList(am.list(path)).contains(finalfile);
            if (!hasfile) {
                LogHelper.logD("IsFileExistInStreamingAssets srcfile = " + srcfile + " || path=" + path + " ||finalfile=" + finalfile);
            }
            return hasfile;
        }
        catch (Throwable e)
        {
            // Any failure, including a missing current activity or a null srcfile, ends in a false
            // result.
            e.printStackTrace();
            LogHelper.logD("IsFileExistInStreamingAssets failed1 " + srcfile);
        }
        return false;
    }

    public static int GetNetworkType() {
        // Codes: -1 means no usable connection or an exception, 0 an unknown type, 1 Wi-Fi, and 2,
        // 3 and 4 the mobile generations below.
        int netType = 0;
        try{
            ConnectivityManager connMgr = (ConnectivityManager) UnityPlayer.currentActivity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager returns 0, not -1, so callers cannot tell it apart
            // from an unknown network type.
            if(connMgr == null)
                return netType;
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if( networkInfo==null || !networkInfo.isAvailable() || !networkInfo.isConnected())
            {
                return -1;
            }

            // Types other than Wi-Fi and mobile, such as Ethernet, fall through with netType still
            // 0.
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return 1;
            else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                        netType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: //api<13 : replace by 15
                        netType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
                        netType = 4;
                        break;
                    // Mobile subtypes not listed, including ones newer than LTE, map to 0.
                    default:
                        netType = 0;
                        break;
                }
            }
            return netType;
        }
        catch (Exception e)
        {
       
            netType = -1;
        }
        return netType;
    }

    private static String getVersionName (Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback name never equals a real stored version, so CheckUnityShaderCache
            // would still clear once.
            return "0.0.0.0";
        }
    }

    /**
     *  版本号变化时清理Unity着色器缓存
     */
    public static void CheckUnityShaderCache(Context context, SharedPreferences sp) {
        // getExternalCacheDir returns null when external storage is unavailable; then nothing is
        // checked or deleted.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            String unityFileDir = cacheDir.getPath() + "/UnityShaderCache";
            File unityFile = new File(unityFileDir);
            if (unityFile.exists()) {
                String appVersion = getVersionName(context);
                String rmsAppVersion = sp.getString(GameConstants.PREFKEY_REMOVE_SHADER_APPVERSION, "");
                // The empty default means the cache is cleared the first time it is found with no
                // version recorded. A stored "1.2.0" against a current "1.3.0" also triggers
                // clearing.
                if (!appVersion.equals(rmsAppVersion)) {
                    LogHelper.logD("====================== CheckUnityShaderCache :" + unityFileDir);
                    LogHelper.logD("======================Need Delete Unity Shader Cache, AppVersion = " + appVersion + ", RmsAppVersion = " + rmsAppVersion + "======================");
                    File[] files = unityFile.listFiles();
                    if (files != null) {
                        // Only direct children are deleted, and each delete result is ignored;
                        // File.delete does not remove a directory that still has contents.
                        for (File file : files) {
                            file.delete();
                        }
                        LogHelper.logD("======================Delete Unity Shader Cache End, " + files.length + " files has beed deleted======================");
                    }
                    // The version is recorded even when listFiles returned null, so clearing runs
                    // at most once per version name; commit writes synchronously before returning.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(GameConstants.PREFKEY_REMOVE_SHADER_APPVERSION, appVersion);
                    editor.commit();
                }
            }
        }
    }

    public static void getUserInstalled(Context context) {
        // Uses its own preferences file, named by the key constant, rather than the default
        // preferences.
        SharedPreferences sp = JeGlobal.getSharedPreferences(GameConstants.PREFKEY_USER_FIRST_INSTALLED, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("FIRST", true);
        // The flag is cleared on the first call, so later calls only log; nothing is returned to
        // the caller.
        if (isFirst) {
            //第一次
            sp.edit().putBoolean("FIRST", false).commit();
            LogHelper.logD("第一次");
        } else {
            //不是第一次启动
            LogHelper.logD("不是第一次");
        }
    }

    public static long getPackageFirstInstallTime(Context context) {
        String packageName = context.getPackageName();
        // 0 is returned when the package lookup fails.
        long firstInstallTime = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public static long getPackageLastUpdateTime(Context context) {
        String packageName = context.getPackageName();
        // 0 is returned when the package lookup fails.
        long lastUpdateTime = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public static boolean isFirstInstall(Context context) {
        long firstInstallTime = getPackageFirstInstallTime(context);
        long lastUpdateTime = getPackageLastUpdateTime(context);
        // If both lookups fail, both values are 0 and the result is still true.
        if (firstInstallTime == lastUpdateTime) {//第一次安装，更新时间和安装时间相等
            return true;
        } else {//非第一次安装（覆盖安装）， 更新时间> 安装时间
            return false;
        }
    }

    /**
     * Reports true once for each new install or update. The stored default of 0 makes the first
     * call after install true, and storing the new time makes later calls false until
     * lastUpdateTime grows again.
     */
    public static boolean isInstalledLaunch(Context context) {
        boolean ret = false;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            long lastUpdateTime = packageInfo.lastUpdateTime;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long lastStoredUpdateTime = sp.getLong(GameConstants.PREFKEY_INSTALLED_UPDATETIME_KEY, 0L);

            if (lastUpdateTime > lastStoredUpdateTime) {
                LogHelper.logD(String.format("getInstalledSTime 当前版本大于上次版本  currentUpdateTime: %s  lastUpdateTime: %s", lastUpdateTime, lastStoredUpdateTime));
                SharedPreferences.Editor edit = sp.edit();
                // commit is synchronous, so a second call in the same session already sees the
                // stored time and returns false.
                edit.putLong(GameConstants.PREFKEY_INSTALLED_UPDATETIME_KEY, lastUpdateTime).commit();
                ret = true;
            } else {
                ret = false;
            }
            LogHelper.logD(String.format("getInstalledSTime  currentUpdateTime: %s  lastUpdateTime: %s", lastUpdateTime, lastStoredUpdateTime));
        } catch (Exception e) {
            // Any failure leaves ret false.
            LogHelper.logD(String.format("getInstalledSTime error : %s", e.toString()));
        }
        return ret;
    }

    public static void getInstalledVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            int currentVersion = packageInfo.versionCode;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored under its own literal key, separate from the GameConstants keys; versionCode
            // only moves the stored value up, never down.
            int lastVersion = sp.getInt("FORCE_VERSION_KEY", 0);

            if (currentVersion > lastVersion) {
                LogHelper.logD(String.format("getInstalledVersion 当前版本大于上次版本  currentVersion: %s  lastVersion: %s", currentVersion, lastVersion));
                sp.edit().putInt("FORCE_VERSION_KEY", currentVersion).commit();
            }
            LogHelper.logD(String.format("getInstalledVersion currentVersion: %s  lastVersion: %s", currentVersion, lastVersion));
        } catch (Exception e) {
            LogHelper.logD(String.format("getInstalledVersion %s", e.toString()));
        }
    }

    public static boolean JeCheckIL2CPPIntact(@NonNull JeMainActivity activity, boolean goNext) {
        Context context = activity.getApplication().getApplicationContext();
        // il2cpp is a directory under the app's external files area.
        String il2cppPath = context.getExternalFilesDir("il2cpp").getPath();
        // The directory counts as incomplete when Metadata/global-metadata.dat is missing inside
        // it.
        boolean cleanIl2cpp = !IOUtils.isExists(String.format("%s/Metadata/global-metadata.dat", il2cppPath));
        // The whole il2cpp directory is deleted only when the metadata file is missing and the
        // directory exists.
        if(cleanIl2cpp && IOUtils.isExists(il2cppPath)) {
            LogHelper.logD("[JeCheckIL2CPPIntact] clean il2cppPath: " + il2cppPath);
            IOUtils.delete(il2cppPath);
        }
        // Every path returns false, whatever goNext holds and whether or not anything was deleted.
        return false;
    }
}
