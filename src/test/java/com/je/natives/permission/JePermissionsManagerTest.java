/*
 * Walks the microphone permission flow. Asking shows an explanation dialog, and its positive
 * button starts the system request. The answer, replayed through the activity's result, reaches
 * Unity as "VoicePermissionResult": "1:1" after a grant and "1:2" after a refusal. Each refusal is
 * counted in preferences. The second refusal brings up a separate dialog whose button opens the
 * app's settings page. Each test starts from a fresh game activity.
 */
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

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;
import com.je.util.SharePreferenceUtils;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JePermissionsManagerTest {
    /**
     * Every replayed answer names this one permission, so it must match what ask() requests.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    private JeMainActivity activity;

    @Before
    public void setUp() {
        activity = Game.start();
    }

    /** The game asks for the microphone for voice chat. */
    private void ask() {
        activity.checkRalviDorPermission(1);
    }

    /** Clicks the positive button of the dialog on screen and returns the dialog. */
    private Dialog clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_p).performClick();
        // Runs what the click posted, such as the permission request, before the caller checks for
        // it.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Answers the permission request that the activity started, as Android's permission screen does. */
    private void answer(int result) {
        // Robolectric records requestPermissions as an ACTION_REQUEST_PERMISSIONS activity start.
        // receiveResult feeds it back, so the activity's permission callback runs with the names
        // and results given here.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, MIC)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void explanationThenGrantRunsOk() {
        ask();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", ((Button) dialog.findViewById(R.id.btn_p)).getText().toString());
        clickPositive();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1100, request.requestCode);
        assertFalse(dialog.isShowing());

        // The grant is made before the answer, so the later ask finds the permission already held
        // and replies at once.
        Game.grant(Manifest.permission.RECORD_AUDIO);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("1:1"), UnityMessages.of("VoicePermissionResult"));

        // once granted, the answer comes at once
        activity.checkRalviDorPermission(1);
        assertEquals(List.of("1:1", "1:1"), UnityMessages.of("VoicePermissionResult"));
    }

    @Test
    public void secondRefusalOffersTheSettingsPage() {
        ask();
        clickPositive();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("1:2"), UnityMessages.of("VoicePermissionResult"));
        // The refusal counter is stored under a key that includes the request kind 1, and it is 1
        // after the first refusal.
        assertEquals(1, SharePreferenceUtils.getPrefInt("i_checkRalviDorPermission_1_reject", 0));

        ask();
        Dialog explanation = clickPositive();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("1:2", "1:2"), UnityMessages.of("VoicePermissionResult"));
        Dialog settings = ShadowDialog.getLatestDialog();
        // After the second refusal a different dialog from the explanation must be showing.
        assertTrue(settings != explanation && settings.isShowing());
        assertEquals(activity.getString(R.string.permission_go_setting),
                ((Button) settings.findViewById(R.id.btn_p)).getText().toString());

        clickPositive();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
