/*
 * Covers features that JeMainActivity exposes to Unity: grouped permission requests, the
 * camera-refusal dialog, the photo picker with crop and resize, ad and analytics setup, the
 * protection SDK hooks, the permission overview dialog and the splash videos. Outcomes are read
 * from activity and dialog shadows, from UnityMessages by message name, and from ShadowLog.
 * pickerStartedBy skips implicit intents to find the picker screen. The splash test clears static
 * activity references at its end, because timers that fire later would otherwise reach into the
 * next test.
 */
package com.je.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.je.config.JePermissions;
import com.je.natives.UnityMessages;
import com.je.natives.photos.TakePhotoHelper;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JeMainActivityFeaturesTest {

    @Test
    public void customPermissionsAreAskedTogether() {
        JeMainActivity game = Game.start();
        // Only the last request is inspected, so the empty list must leave the combined request
        // below as the latest one.
        game.checkCustomPermissions("");
        game.checkCustomPermissions("android.permission.CAMERA;android.permission.RECORD_AUDIO");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Permissions in one semicolon-separated string are expected in a single request with code
        // 999, in the order given.
        assertEquals(999, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(request.requestedPermissions));

        game.ReadStoragePermissions();
        assertEquals(JePermissions.REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE,
                shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusedCameraOffersTheSettingsPage() {
        JeMainActivity game = Game.start();
        game.openPermissionPage();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A camera denial is expected to raise an alert whose positive button leads to the app's
        // details settings page.
        game.onRequestPermissionsResult(JePermissions.REQUEST_CODE_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    /**
     * This idles first so posted launches are queued, then discards intents that have no explicit
     * component until it finds one; it returns null when none is found, and every intent it reads
     * is consumed.
     */
    private static Intent pickerStartedBy(JeMainActivity game) {
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void takePhotoOpensThePickerAndSendsTheCroppedPhoto() throws Exception {
        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JeMainActivity game = Game.start();
        game.takePhoto("{}", 64, 64, "head.png", 500, 70, true);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", pickerStartedBy(game).getComponent().getClassName());
        // The last numeric argument is expected to show up as the picker's crop compress quality.
        assertEquals(70, PictureSelectionConfig.getInstance().cropCompressQuality);

        File cropped = new File(game.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This stands in for the picker's result: a 128x96 PNG is given as the crop output through
        // the static result listener.
        LocalMedia media = new LocalMedia();
        media.setCutPath(cropped.getAbsolutePath());
        PictureSelectionConfig.listener.onResult(List.of(media));

        assertEquals(cropped.getAbsolutePath(), UnityMessages.last("SelectPhotoOK"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getAbsolutePath(), size);
        // The cropped file is expected to be rewritten in place at the 64x64 size that was passed
        // to takePhoto.
        assertEquals(64, size.outWidth);
        assertEquals(64, size.outHeight);
    }

    @Test
    public void takePhotoWithoutStorageGoesOnAfterConsent() {
        JeMainActivity game = Game.start();
        game.takePhoto("{}", 64, 64, "head.png", 80, 80, true);
        // Without storage access, takePhoto is expected to show an explanation dialog whose
        // message is the upload-picture storage text.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.storage_permission_uploadPic_content),
                ((TextView) explanation.findViewById(R.id.message)).getText().toString());
        explanation.findViewById(R.id.btn_p).performClick();
        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the picker ignores a second start within 800 ms of the first
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Request code 1100 with a grant is expected to resume the pending photo request and open
        // the picker.
        game.onRequestPermissionsResult(1100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", pickerStartedBy(game).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own bitmap encoder, as on a phone
    public void pickImageThenCropResultReachesUnity() throws Exception {
        JeMainActivity game = Game.start();
        File folder = new File(game.getCacheDir(), "photos");
        // The output size here is 100x80, and the picked image goes to image.jpg in this folder.
        TakePhotoHelper.setParameter(game.getPackageName(), 100, 80, folder.getAbsolutePath(), 80, 1);
        TakePhotoHelper.pickImage(game);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(TakePhotoHelper.PHOTOZOOM_BY_CODE, pick.requestCode);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // A real 40x30 PNG is stored in MediaStore, so the helper has a row to decode when the
        // pick result arrives.
        Uri row = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = game.getContentResolver().openOutputStream(row)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // External storage is marked mounted before the result is delivered, because the helper
        // writes the thumbnail there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game.onActivityResult(TakePhotoHelper.PHOTOZOOM_BY_CODE, android.app.Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(new File(folder, "image.jpg").toString(), UnityMessages.last("SelectPhotoOK"));
        Bitmap thumbnail = BitmapFactory.decodeFile(UnityMessages.last("SelectPhotoOK"));
        assertEquals(100, thumbnail.getWidth());
        // The thumbnail comes out at exactly the configured 100x80, even though the 40x30 source
        // has a different shape.
        assertEquals(80, thumbnail.getHeight());
    }

    @Test
    public void adsAndAnalytics() {
        JeMainActivity game = Game.start();
        game.csj_ShowRewardViodeAds();
        // With no ad SDK set up in the test, the reward-ad call is expected to report this failure
        // string back to Unity.
        assertEquals("1001&init sdk error.not support this app version.",
                UnityMessages.last("ChuanShanJia_RewardViode_AdsResult"));
        game.umengInit();
        assertTrue(UMConfigure.getInitStatus());
        // The analytics init is expected to pass the app key from configuration and the official
        // channel.
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("official", UMConfigure.sChannel);
    }

    @Test
    public void protectionSdkGetsTheUserAndTheChannel() {
        JeMainActivity game = Game.start();
        game.setGiantHpStubUser("u77");
        List<String> calls = ShadowLog.getLogsForTag("HpSdk").stream().map(log -> log.msg).collect(Collectors.toList());
        // Log lines before the init line are dropped, and the remaining ones must be exactly the
        // init call followed by the login call carrying the user id.
        assertEquals(Arrays.asList("OnGiantSdkFinishedInit 5290 official", "OnGiantUserLogin u77 qiuqiupaidui_official"),
                calls.subList(calls.indexOf("OnGiantSdkFinishedInit 5290 official"), calls.size()));
    }

    @Test
    public void permissionsOverviewListsEachPermission() {
        JeMainActivity game = Game.start();
        boolean[] dismissed = {false};
        PermissionsDialog.show(game, d -> dismissed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup items = dialog.findViewById(R.id.items);
        // Rows are built in order, with camera first and storage at index 5.
        assertEquals("相机", ((TextView) items.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("存储", ((TextView) items.getChildAt(5).findViewById(R.id.name)).getText().toString());

        dialog.findViewById(R.id.privacy).performClick();
        assertEquals("http://www.studio.example/page/privacy", shadowOf(game).getNextStartedActivity().getDataString());
        // The confirm button dismisses the dialog and runs the listener, whose effect is seen only
        // after the looper is idled.
        dialog.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void splashVideoShowsAndAFailedVideoStartsTheGame() {
        JeMainActivity game = Game.start();
        JeVideoView.getInstace().openSplashVideo(game);
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        CustomVideoView view = video.findViewById(R.id.videoView);
        // The splash plays the raw videosplash resource, so the URI ends with that resource id.
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/" + R.raw.videosplash));

        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        ShadowLooper.idleMainLooper();
        // A playback error is expected to store a ShowVideo_Error flag in preferences and send
        // NativeVideoPlayEnd to Unity exactly once.
        assertTrue(game.getPreferences(0).getBoolean("ShowVideo_Error", false));
        assertEquals(1, UnityMessages.of("NativeVideoPlayEnd").size());

        boolean[] started = {false};
        PermissionsDialog.ShowVideo(game, () -> started[0] = true);
        CustomVideoView permissionsVideo = ShadowDialog.getLatestDialog().findViewById(R.id.videoView);
        shadowOf(permissionsVideo).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        // In this setup, completion of the permissions video does not run the start callback,
        // while the error below runs it at once.
        assertFalse(started[0]);
        shadowOf(permissionsVideo).getOnErrorListener().onError(null, 1, 0);
        assertTrue(started[0]);
        // Both splash timers fire after 8 s of real time; with no activity they do nothing in the
        // tests that follow
        PermissionsDialog.m_curActivity = null;
        // The field is private, so it is cleared through reflection.
        ReflectionHelpers.setField(JeVideoView.getInstace(), "m_curActivity", null);
    }
}
