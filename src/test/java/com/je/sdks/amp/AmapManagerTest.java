/*
 * Tests the location and nearby-place search paths of the AmapManager singleton under Robolectric,
 * with FakeGeocoder answering every geocoder lookup. Before each test, setUp hands the singleton a
 * fresh activity and calls agreePermission. The helpers either plant a GPS fix with a matching
 * place or switch off both providers. Results are read from the messages sent to Unity, which
 * UnityWait and UnityMessages collect, and from the toasts and dialogs posted to the main looper.
 * The singleton outlives each test, so every test relies on setUp running onInit and
 * agreePermission again in that order.
 */
package com.je.sdks.amp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;

import com.je.game.Game;
import com.je.natives.UnityMessages;
import com.je.natives.UnityWait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class AmapManagerTest {
    private Activity activity;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // The singleton gets this test's activity every time, because the previous test's activity
        // is no longer set up.
        AmapManager.Instance().onInit(activity);
        AmapManager.Instance().agreePermission();
    }

    /**
     * Makes the GPS provider report this point as its last-known fix. It also adds a place named
     * "西湖" at the same coordinates. FakeGeocoder's reverse lookup returns places in the order they
     * were added, so this place is found first, and place() supplies the province, city and street
     * that the GPS test expects.
     */
    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FakeGeocoder.places.add(FakeGeocoder.place("西湖", latitude, longitude));
    }

    /**
     * With both providers off, neither provider can supply a fix.
     */
    private void noProviders() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void gpsSendsTheFixAndItsAddress() throws Exception {
        fixAt(30.25, 120.15);
        // Both location permissions are granted before Game.start, so the game starts with them
        // already held.
        Game.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Game.start().getGPS();

        // Blocks until one GetGPSResult message has arrived, then parses its text as JSON.
        JSONObject result = new JSONObject(UnityWait.forMessages("GetGPSResult", 1).get(0));
        assertEquals(0, result.getInt("ErrCode"));
        assertEquals(30.25, result.getDouble("Latitude"), 1e-9);
        assertEquals(120.15, result.getDouble("Longitude"), 1e-9);
        assertEquals("浙江省", result.getString("Province"));
        assertEquals("杭州市", result.getString("City"));
        assertEquals("幸福路", result.getString("Street"));
    }

    @Test
    public void gpsWithoutAFixSendsTheErrorCode() throws Exception {
        noProviders();
        AmapManager.Instance().getGPS();

        JSONObject result = new JSONObject(UnityWait.forMessages("GetGPSResult", 1).get(0));
        // The test expects code 13 when no provider can give a fix.
        assertEquals(13, result.getInt("ErrCode"));
    }

    @Test
    public void nearbyPlacesAreSentPageByPage() throws Exception {
        fixAt(30.25, 120.15);
        // FakeGeocoder matches names by substring, so both restaurants match the search word. Only
        // the one next to the fix at 30.25, 120.15 appears in the expected result, and the one at
        // 39.9, 116.4 is left out.
        FakeGeocoder.places.add(FakeGeocoder.place("西湖餐厅", 30.251, 120.151));
        FakeGeocoder.places.add(FakeGeocoder.place("北京餐厅", 39.9, 116.4));
        Game.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Game.start().getPoiSearch(1, 10, "餐厅");
        // The expected text is the province, then "*|", then the place name, "*", and its address
        // line, which place() builds as "幸福路 1 号 " plus the name.
        assertEquals("浙江省*|西湖餐厅*幸福路 1 号 西湖餐厅",
                UnityWait.forMessages("GetPoiSearchResult", 1).get(0));

        // With page size 10, page 2 starts past the single match. So no second result is sent, and
        // a toast is shown instead.
        AmapManager.Instance().getPoiSearch(2, 10, "餐厅");
        // Each search first runs a GPS lookup, so the test waits for the second GetGPSResult and
        // then idles the main looper to let the toast post.
        UnityWait.forMessages("GetGPSResult", 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, UnityMessages.of("GetPoiSearchResult").size());
        assertEquals("没有结果", ShadowToast.getTextOfLatestToast());

        // Page 0 also yields no result, and a second toast brings the count to 2.
        AmapManager.Instance().getPoiSearch(0, 10, "餐厅");
        UnityWait.forMessages("GetGPSResult", 3);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void placesWithoutAFixAskToTurnOnGps() throws Exception {
        noProviders();
        AmapManager.Instance().getPoiSearch(1, 10, "餐厅");
        // Without a fix the search does not answer at once: it shows a dialog, and only its
        // positive button produces the error message checked below.
        UnityWait.forMessages("GetGPSResult", 1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Error:Location perimission error", UnityMessages.last("GetPoiSearchResult"));
    }

    @Test
    public void permissionHelperAsksTheActivityForWhatIsNotGranted() {
        // Only fine location is granted, so of the two permissions checked, only READ_PHONE_STATE
        // should be requested from the activity.
        Game.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        AmapPermissionHelper.getInstance().init(activity, activity.getApplicationInfo());
        AmapPermissionHelper.getInstance().checkPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void destroyedClientLocatesNoMore() throws Exception {
        fixAt(30.25, 120.15);
        // onDestory is called before getGPS. The 100 ms sleep and the looper idle give any
        // background or posted work time to finish, so the empty message list shows that nothing
        // was sent, not that the answer came late.
        AmapManager.Instance().onDestory();
        AmapManager.Instance().getGPS();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(0, UnityMessages.of("GetGPSResult").size());
    }
}
