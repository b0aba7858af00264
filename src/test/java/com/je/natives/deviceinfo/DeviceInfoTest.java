/*
 * Checks the device probes the game exposes. The emulator check is made to pass by faking a real
 * phone's Bluetooth name, light sensor, build fields and dialer. The battery and signal polls keep
 * sending results to Unity until they are stopped. Polling runs off the main thread, so results
 * are awaited through UnityWait, and the message counts are compared again after a pause to prove
 * that stopping works.
 */
package com.je.natives.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;
import com.je.natives.UnityWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Makes the device look like a phone: Bluetooth, a light sensor, a dialer, release build. */
    private void looksLikeAPhone() {
        // Each fake below feeds something the emulator check looks at, and the build strings avoid
        // emulator-like values.
        BluetoothAdapter.getDefaultAdapter().setName("Phone");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf((SensorManager) app.getSystemService(app.SENSOR_SERVICE)).addSensor(light);
        ShadowBuild.setFingerprint("brand/product/device:14/ID/1:user/release-keys");
        ShadowBuild.setProduct("product");
        ShadowBuild.setModel("Phone 1");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setBrand("brand");
        ShadowBuild.setDevice("device");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setBoard("board");
        ShadowBuild.setSerial("serial");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.phone.dialer";
        dialer.activityInfo.name = "Dial";
        // Registers an app that answers ACTION_DIAL for a tel: URI, so a dialer appears installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
    }

    @Test
    public void emulatorCheckAnswersFromTheDevice() {
        looksLikeAPhone();
        JeMainActivity game = Game.start();
        assertFalse(game.isEmulator());

        // Changing only the model to the emulator's default name must flip the answer, which shows
        // the model is read again on the second call.
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(game.isEmulator());
    }

    @Test
    public void aDeviceWithoutBluetoothIsAnEmulator() {
        looksLikeAPhone();
        // With everything else still phone-like, an empty adapter name alone must be enough.
        BluetoothAdapter.getDefaultAdapter().setName("");
        assertTrue(CheckVirtual.isEmulator(app));
    }

    @Test
    public void batteryAndSignalArePolledUntilStopped() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives it
        // at once without a new broadcast.
        app.sendStickyBroadcast(battery);

        JeMainActivity game = Game.start();
        game.getBatteryInfo(50);
        game.getSignalInfo(50);
        // Two messages of each kind show that both polls repeat rather than answer once.
        List<String> batteryMessages = UnityWait.forMessages("GetBatteryInfoResult", 2);
        List<String> signalMessages = UnityWait.forMessages("GetSignalInfoResult", 2);
        game.stopGetBatteryInfo();
        game.stopGetSignalInfo();

        // The 74 is the level as a percentage of the scale: 37 / 50 * 100.
        assertEquals("1,74", batteryMessages.get(0));
        assertEquals("1,74", batteryMessages.get(1));
        // the default network here is mobile; without the location permission the level is full
        assertEquals("2,3", signalMessages.get(0));

        // The counts are taken after stopping and again 200 ms later, and any growth would mean a
        // poll is still running.
        int sent = UnityMessages.of("GetBatteryInfoResult").size() + UnityMessages.of("GetSignalInfoResult").size();
        Thread.sleep(200);
        assertEquals(sent, UnityMessages.of("GetBatteryInfoResult").size() + UnityMessages.of("GetSignalInfoResult").size());
    }

    @Test
    public void aCellWithoutAReadingLeavesTheSignalLevelToTheOthers() throws Exception {
        // The location permission lets the cell list count, unlike the previous test where the
        // level stays full.
        Game.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Two LTE cells, one with an RSRP of -100 and one built without any strength reading,
        // which must not pull the level down.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(List.of(
                CellInfoLteBuilder.newBuilder().setCellSignalStrength(
                        CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build()).build(),
                CellInfoLteBuilder.newBuilder().build()));
        JeMainActivity game = Game.start();
        game.getSignalInfo(50);
        String signal = UnityWait.forMessages("GetSignalInfoResult", 1).get(0);
        game.stopGetSignalInfo();
        // -100 dBm on LTE is level 2
        assertEquals("2,2", signal);
    }
}
