package com.je.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new DownloadApk(activity).startDownloadingApk(base + "/update/game.apk", "SK64UpdateAPK");

        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("content://com.pi.czrxdfirst.provider/external/battleofballs/photo/game.apk",
                started[0].getDataString());
        File saved = new File(Environment.getExternalStorageDirectory(), "battleofballs/photo/game.apk");
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new DownloadApk(activity).startDownloadingApk(base + "/missing/game.apk", "SK64UpdateAPK");

        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("startDownloadingApk failed")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("startDownloadingApk failed 3")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
