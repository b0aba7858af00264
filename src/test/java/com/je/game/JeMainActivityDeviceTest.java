/*
 * Checks the device and app information getters on JeMainActivity against values planted in
 * Robolectric shadows: the package signature, ANDROID_ID, the active network and SIM operator, the
 * clipboard and the vibrator. It also covers the JeGameUtility flags that record a first launch
 * after install or update in preferences. Each test plants its fixture, starts the game through
 * Game.start and compares what the getters return.
 */
package com.je.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class JeMainActivityDeviceTest {

    @Test
    public void signatureIsReportedAsColonSeparatedSha1() throws Exception {
        // Any bytes work as a certificate; the expected value is computed from the same bytes
        // below.
        byte[] certificate = {1, 2, 3, 4};
        shadowOf(Game.app().getPackageManager()).getInternalMutablePackageInfo(Game.app().getPackageName())
                .signatures = new Signature[]{new Signature(certificate)};
        JeMainActivity game = Game.start();

        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
            // Each digest byte becomes two uppercase hex digits, and a colon is placed before
            // every pair but the first; for example, bytes 0x0A and 0xFF give 0A:FF.
            expected.append(expected.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), game.getSHA1());
    }

    @Test
    public void deviceAnswers() {
        // ANDROID_ID is written to secure settings before launch, so the game reads this value.
        Settings.Secure.putString(Game.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JeMainActivity game = Game.start();

        assertEquals("a1b2c3", game.getMobileAndroidID());
        assertEquals(Build.VERSION.SDK_INT, game.getOSBuildVersion());
        // The expected ABI is the first entry in Build.SUPPORTED_ABIS.
        assertEquals(Build.SUPPORTED_ABIS[0], game.getCPUABI());
        assertTrue(game.getCPUNumber() > 0);
        assertTrue(!game.getCPUName().isEmpty());
        assertEquals("official", game.getChannelInfo());
    }

    @Test
    public void networkTypeAndOperator() {
        JeMainActivity game = Game.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, which is expected to be reported as
        // Wifi, followed by a comma and the SIM operator name.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("中国移动");
        assertEquals("Wifi,中国移动", game.getNetTypeAndName());
    }

    @Test
    public void clipboardAndVibration() {
        JeMainActivity game = Game.start();
        game.pasteToBoard("邀请码 42");
        // The clip only becomes readable after queued main-looper work runs.
        ShadowLooper.idleMainLooper();
        assertEquals("邀请码 42", game.getClipBoard());

        game.setVibrator(500);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The shadow records the requested duration, which confirms that the 500 ms value was
        // passed through.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void utilityStatics() {
        JeMainActivity game = Game.start();
        // the first launch after an install or update is reported once
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).lastUpdateTime = 5000L;
        assertTrue(JeGameUtility.isInstalledLaunch(game));
        // The second call returns false, so the first call must have stored the fact that the
        // launch was reported.
        assertEquals(false, JeGameUtility.isInstalledLaunch(game));

        JeGameUtility.getUserInstalled(game);
        // The preference defaults to true here, so reading false proves that getUserInstalled
        // wrote it.
        assertEquals(false, JeGlobal.getSharedPreferences("user_first_installed", Context.MODE_PRIVATE).getBoolean("FIRST", true));
        assertEquals("official", JeGameUtility.getChannelInfo(game));
    }
}
