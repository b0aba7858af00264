/*
 * The camera's life follows onResume and onPause, but the preview needs both an open camera and a
 * live surface, so whichever of onResume and surfaceCreated comes second starts it. Each preview
 * frame is handed to one background thread. An atomic flag lets only one decode run at a time and
 * stays set after a hit, so no further frame is decoded before onDecoded ends the screen on the UI
 * thread.
 */
package com.galtevik.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galtevik.zxing.bean.ZxingConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.unity3d.player.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scan screen: shows the camera preview and decodes its frames off the UI thread, one at a
 * time. The first code found beeps and ends the screen with RESULT_OK and the text in
 * "codedContent"; back ends it with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One worker thread, so the shared reader is never used by two decodes at once.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Cleared only after a miss; after a hit it stays true until the screen closes.
     */
    private final AtomicBoolean decoding = new AtomicBoolean(false);
    private final MultiFormatReader reader = new MultiFormatReader();
    private ZxingConfig config;
    private BeepManager beepManager;
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // A missing extra falls back to default settings, which scan the whole frame.
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        beepManager = new BeepManager(this);
        beepManager.setPlayBeep(true);
        beepManager.setVibrate(true);
        SurfaceView previewView = findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the beep player here, because setPlayBeep(true) has already run in onCreate.
        beepManager.updatePrefs();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            if (surfaceHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Any failure to open or set up the camera shows a toast and closes the screen with no
            // result set, so the caller receives RESULT_CANCELED.
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker thread; shutdownNow also drops any decode task still queued.
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera is already open, the preview starts now; otherwise onResume starts it.
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume does not attach the preview to a surface that is gone.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        // Frames that arrive while one is being decoded are dropped.
        if (!decoding.compareAndSet(false, true)) {
            return;
        }
        // The size is captured here and passed along with the frame, so the worker never touches
        // the camera.
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        decoder.execute(() -> {
            String text = decode(data, size.width, size.height);
            if (text == null) {
                // A miss reopens the gate for the next frame; a hit leaves it closed.
                decoding.set(false);
            } else {
                runOnUiThread(() -> onDecoded(text));
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (!config.isFullScreenScan()) {
            // A centred square of three quarters of the shorter side: for a 1280x720 frame, side =
            // 540, left = 370 and top = 90.
            int side = Math.min(width, height) * 3 / 4;
            left = (width - side) / 2;
            top = (height - side) / 2;
            cropWidth = side;
            cropHeight = side;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
        try {
            // Any ReaderException, whether no code was found or it failed its checksum or format,
            // counts as a miss and gives null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // Ignores a result that lands after the screen has begun closing, for example after back
        // was pressed.
        if (isFinishing()) {
            return;
        }
        beepManager.playBeepSoundAndVibrate();
        setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        finish();
    }
}
