/*
 * Tests the in-game update path, in which installAPKNative downloads an APK over HTTP and hands it
 * to the package installer. Before each test a local HttpServer on a free port serves fixed bytes
 * at a single path, and after each test it is stopped. The tests then watch the activity's shadow
 * for an installer intent or ShadowLog for a failure line. The result is not there when the call
 * returns, so it is polled with UnityWait.until rather than read once.
 */
package com.je.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.je.config.JePermissions;
import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityWait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
    /**
     * The payload is never parsed as an archive; the tests only check that these exact bytes come
     * back through the installer's content URI.
     */
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so runs never depend on a fixed port being open; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so any other path gets HttpServer's 404, which
        // failedDownloadStartsNothing relies on.
        server.createContext("/update/game.apk", exchange -> {
            // The exact body length is declared, so the client reads a fixed-length body that ends
            // when the stream is closed.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        // The real port is only known after binding, which is why it is read back from the server
        // address.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void downloadedApkGoesToTheInstaller() throws Exception {
        // Granting storage first lets the download start at once instead of going through the
        // permission request tested below.
        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JeMainActivity activity = Game.start();
        // the second download of the same update replaces the first and is installed again
        for (int i = 0; i < 2; i++) {
            activity.installAPKNative(base + "/update/game.apk");

            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
            // one-slot array from the same call that made the condition true.
            UnityWait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            // Each download is saved under one fixed name, so both passes give the same content
            // URI and the second file replaces the first.
            assertEquals("content://com.pi.czrxdfirst.provider/external_files/SK64UpdateAPK", started[0].getDataString());
            // Reading back through the content resolver proves that the URI handed to the
            // installer resolves to the downloaded bytes.
            try (InputStream saved = activity.getContentResolver().openInputStream(started[0].getData())) {
                assertArrayEquals(APK, saved.readAllBytes());
            }
        }
    }

    @Test
    public void withoutStorageTheDownloadWaitsForThePermission() throws Exception {
        JeMainActivity activity = Game.start();
        // No storage grant was made, so the call is expected to request the permission with the
        // install-specific request code.
        activity.installAPKNative(base + "/update/game.apk");
        assertEquals(JePermissions.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE_APPINSTALL,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        // This drains any activity started so far, so the poll below can only see one started
        // after the permission answer.
        shadowOf(activity).getNextStartedActivity();

        // the download starts whatever the answer
        activity.onRequestPermissionsResult(JePermissions.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE_APPINSTALL,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent[] started = new Intent[1];
        UnityWait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", started[0].getType());
    }

    @Test
    public void installApkNeedsTheUnknownSourcesPermission() throws Exception {
        JeMainActivity activity = Game.start();
        // The APK is written straight into external storage, so the installer URI is expected to
        // use the provider's external path.
        File apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
        Files.write(apk.toPath(), APK);

        // Installs from unknown sources are not yet allowed, so the settings page for that
        // permission is expected instead of the installer.
        activity.installAPK(apk.getAbsolutePath());
        Intent settings = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // Once the package manager reports that installs may be requested, the same call is
        // expected to open the installer with a content URI.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.installAPK(apk.getAbsolutePath());
        Intent installer = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals("content://com.pi.czrxdfirst.provider/external/game.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JeMainActivity activity = Game.start();
        // No handler exists for this path, so the server answers 404, which HttpURLConnection
        // surfaces as FileNotFoundException.
        activity.installAPKNative(base + "/missing/game.apk");

        // The test first waits for any failure line, then checks its exception type, and finally
        // checks that no installer was started.
        UnityWait.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("startDownloadingApk failed")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("startDownloadingApk failed : java.io.FileNotFoundException")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
