/*
 * Drives the QR scan end to end under Robolectric. The game starts the scan screen, and a preview
 * frame with an encoded code is pushed through the camera's preview callback. The decoded text
 * must come back as the screen's result and then reach Unity as a "BarcodeResult" message. Other
 * tests cover the consent dialog shown before a scan without camera permission, results that must
 * send nothing, and the beep. Each test counts media players through a create listener that setUp
 * registers.
 */
package com.je.natives.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;

import com.galtevik.zxing.ZXingTool;
import com.galtevik.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;
import com.je.natives.UnityWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZXingQRCodeManagerTest {
    private Activity activity;
    /**
     * The create listener in setUp fills this with the shadow of every media player made during a
     * test, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // the beep's data source, as BeepManager names it: 150 ms of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** An NV21 preview frame whose luminance shows a QR code of {@code text} in its centre. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The code square is half the shorter side, so a 640x480 preview gives a 240-pixel square
        // with a blank margin around it.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane followed by an interleaved chroma plane of half
        // that size, which gives width*height*3/2 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The whole frame starts bright, and then only the luminance plane gets dark modules.
        java.util.Arrays.fill(frame, (byte) 0xEB);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // The luminance plane is row-major, so the index is row top+y times the frame
                    // width, plus column left+x.
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        // 0x80 in every chroma byte keeps the frame colourless, so only the luminance pattern
        // carries the code.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }

    /** Opens the scan screen that {@code from} started last. */
    private CaptureActivity startScan(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        // Started requests that have no component, such as implicit intents, are dropped until the
        // first explicit one, which must be the scan screen.
        while (started.intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivityForResult();
            started = shadowOf(from).peekNextStartedActivityForResult();
        }
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scan must be started with request code 111, the same code the tests later pass to
        // onActivityResult.
        assertEquals(111, started.requestCode);
        return Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
    }

    private static void show(CaptureActivity capture, byte[] frame) throws InterruptedException {
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The frame goes to the registered preview callback. Decoding then runs off the main
        // thread, so the wait ends when the decoding flag drops or when the screen closes on a
        // found code.
        shadowOf(camera).invokePreviewCallback(frame);
        java.util.concurrent.atomic.AtomicBoolean decoding = ReflectionHelpers.getField(capture, "decoding");
        UnityWait.until(() -> !decoding.get() || capture.isFinishing());
    }

    @Test
    public void scannedCodeReachesUnity() throws Exception {
        Game.grant(Manifest.permission.CAMERA);
        JeMainActivity game = Game.start();
        game.startBarcode();
        ShadowLooper.idleMainLooper();
        CaptureActivity capture = startScan(game);
        Camera.Size size = ((Camera) ReflectionHelpers.getField(capture, "camera")).getParameters().getPreviewSize();

        // An all-zero buffer is a black frame with no code, so decoding must fail and scanning
        // must go on.
        show(capture, new byte[size.width * size.height * 3 / 2]);
        assertFalse("a frame without a code keeps scanning", capture.isFinishing());

        show(capture, frameShowing("https://game.example/invite?code=42", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        // A successful decode must also vibrate as feedback.
        assertTrue(shadowOf((Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The result intent reaches the game the way the scan screen's answer would, under the
        // same request code.
        game.onActivityResult(111, Activity.RESULT_OK, result);
        assertEquals("https://game.example/invite?code=42", UnityMessages.last("BarcodeResult"));
    }

    @Test
    public void withoutTheCameraTheScanWaitsForConsent() {
        JeMainActivity game = Game.start();
        game.startBarcode();
        // Confirms the explanation dialog, grants the camera, and replays the system's answer for
        // request 1100, after which the scan screen must be started.
        ShadowDialog.getLatestDialog().findViewById(com.unity3d.player.R.id.btn_p).performClick();
        Game.grant(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(1100, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowLooper.idleMainLooper();
        startScan(game);
    }

    @Test
    public void failedOrCancelledScansSendNothing() {
        ZXingQRCodeManager.Instance().startBarcodeActivity(activity);
        // With RESULT_OK, a null intent counts as a failure and shows a toast, while a cancel
        // stays silent. Neither may send a message.
        ZXingQRCodeManager.Instance().onActivityResult(111, Activity.RESULT_OK, null);
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        ZXingQRCodeManager.Instance().onActivityResult(111, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, UnityMessages.of("BarcodeResult").size());
    }

    @Test
    public void playMediaBeepsOnce() {
        // One call must create exactly one player, already started, and must also vibrate.
        ZXingTool.playMedia(activity);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
