package com.je.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void activeNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void netStatusNamesTheNetwork() {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("Wifi", SystemUtils.getNetStatus(app));

        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // the generation is read only with the phone-state permission
        assertEquals("None", SystemUtils.getNetStatus(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("4G", SystemUtils.getNetStatus(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("5G", SystemUtils.getNetStatus(app));

        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("None", SystemUtils.getNetStatus(app));
    }

    @Test
    public void operatorNameIsNoneWhenEmpty() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("中国移动");
        assertEquals("中国移动", SystemUtils.getOperatorName(app));
        shadowOf(tm).setSimOperatorName("");
        assertEquals("None", SystemUtils.getOperatorName(app));
    }

    @Test
    public void installedAppsAreAnsweredInTheirOrder() {
        ComponentName launcher = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Activity activity = Robolectric.setupActivity(Activity.class);

        assertEquals("0|1|0", SystemUtils.checkAppInstalled(
                new String[]{"com.missing", "com.other.app", "com.missing.too"}, activity));
        assertEquals("", SystemUtils.checkAppInstalled(new String[0], activity));
    }

    @Test
    public void hardwareIsReported() {
        assertEquals(Build.SUPPORTED_ABIS[0], HardwareUtils.getCPUABI());
        assertTrue(HardwareUtils.getNumberOfCPUCores() > 0);
        assertTrue(!HardwareUtils.getHardWare().isEmpty());
    }
}
