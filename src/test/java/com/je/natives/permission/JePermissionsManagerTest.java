package com.je.natives.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;

import com.je.util.SharePreferenceUtils;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JePermissionsManagerTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        SharePreferenceUtils.setDefaultPreference(activity, activity.getSharedPreferences("VersionUpdateState", 0));
        JePermissionsManager.Instance().bindPermission(activity, CAMERA);
    }

    private void ask() {
        JePermissionsManager.Instance().requestPermissionsAskUI("相机权限", "需要使用相机才能扫描二维码", "请开启相机权限",
                "i_startBarcode", () -> calls.add("ok"), () -> calls.add("cancel"));
    }

    /** Clicks the positive button of the dialog on screen and returns the dialog. */
    private Dialog clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_p).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private void answer(int result) {
        JePermissionsManager.Instance().onRequestPermissionsResult(1100, CAMERA, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void explanationThenGrantRunsOk() {
        assertFalse(JePermissionsManager.Instance().checkPermission());
        ask();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", ((Button) dialog.findViewById(R.id.btn_p)).getText().toString());
        clickPositive();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1100, request.requestCode);
        assertFalse(dialog.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("ok"), calls);
    }

    @Test
    public void secondRefusalOffersTheSettingsPage() {
        ask();
        clickPositive();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("cancel"), calls);
        assertEquals(1, SharePreferenceUtils.getPrefInt("i_startBarcode_reject", 0));

        ask();
        Dialog explanation = clickPositive();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("cancel", "cancel"), calls);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings != explanation && settings.isShowing());
        assertEquals(activity.getString(R.string.permission_go_setting),
                ((Button) settings.findViewById(R.id.btn_p)).getText().toString());

        clickPositive();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
