/*
 * Tests SystemUtils' network and operator reports and JeMainActivity.checkAppInstalled.
 * Robolectric shadows set the active network, its mobile generation, the SIM operator name and an
 * installed launcher activity. The results are read from the return values or from the message
 * sent to Unity.
 */
package com.je.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Marks a connected network of the given type as the active one.
     */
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
        // LTE is reported as "4G" and NR as "5G", once the permission is granted.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // the generation is read only with the phone-state permission
        assertEquals("None", SystemUtils.getNetStatus(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("4G", SystemUtils.getNetStatus(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("5G", SystemUtils.getNetStatus(app));

        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the status is "None".
        assertEquals("None", SystemUtils.getNetStatus(app));
    }

    @Test
    public void operatorNameIsNoneWhenEmpty() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("中国移动");
        assertEquals("中国移动", SystemUtils.getOperatorName(app));
        shadowOf(tm).setSimOperatorName("");
        // An empty operator name is reported as "None".
        assertEquals("None", SystemUtils.getOperatorName(app));
    }

    @Test
    public void installedAppsAreAnsweredInTheirOrder() {
        ComponentName launcher = new ComponentName("com.other.app", "com.other.app.Main");
        // Registers a launcher activity so that com.other.app counts as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        JeMainActivity game = Game.start();

        // The answer is the request id, a colon, and 0 or 1 for each package in the order given,
        // joined with "|". Missing, installed, missing gives "7:0|1|0", and an empty list gives
        // "8:".
        game.checkAppInstalled(new String[]{"com.missing", "com.other.app", "com.missing.too"}, 7);
        assertEquals("7:0|1|0", UnityMessages.last("CheckAppInstalledResult"));
        game.checkAppInstalled(new String[0], 8);
        assertEquals("8:", UnityMessages.last("CheckAppInstalledResult"));
    }
}
