package lu.aldeza.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import lu.aldeza.Shell;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.beacon.handler.BeaconsMonitoringService;
import lu.aldeza.web.HcWebViewInterface;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Beacon alerts from the shell's start: the monitoring service sets up the backend's regions with
 * AltBeacon, and a ranged favourite nearby brings the tag's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAlertTest {

    /**
     * Ranged beacons are matched on this id, and range() only delivers to regions that carry it.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /**
     * Major and minor are strings that must match beacon("12", "7"). Minor 8 is no favourite.
     */
    private static final String FAVOURITE = "[{\"major\":\"12\",\"minor\":\"7\",\"lineId\":\"12\",\"directionId\":\"1\",\"id\":\"3401\"}]";
    /**
     * Counted by exact equality, so any change in its parameters counts as no request.
     */
    private static final String TAG = "GET /beacon/YOUR_BEACON_ID?lineId=12&directionId=1&stationId=3401";

    private final Application app = RuntimeEnvironment.getApplication();
    private BeaconManager manager;

    @Rule
    public final ExternalResource backend = Shell.backend();

    @Before
    public void setUp() {
        // The host creates and binds the app's own services, as Android does; the device has a BLE radio.
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The distance model that the library's scan job sets (its default phone's curve): with
        // txPower -59, RSSI -59 is about 1 m away and RSSI -90 about 8 m.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @After
    public void tearDown() throws Exception {
        // Services bound for real would leak into later tests if the property stayed set.
        System.clearProperty("robolectric.bindRealServices");
        // The library keeps one manager per process, and the next test is a new app.
        manager = BeaconManager.getInstanceForApplication(app);
        // awaitNotifier waits until a ranging notifier exists, so a leftover one would let it
        // return before the new service is ready.
        manager.removeAllRangeNotifiers();
        manager.removeAllMonitorNotifiers();
        for (Region region : manager.getRangedRegions()) {
            manager.stopRangingBeaconsInRegion(region);
        }
        for (Region region : manager.getMonitoredRegions()) {
            manager.stopMonitoringBeaconsInRegion(region);
        }
    }

    /** A favourite ranged within 4 m brings its tag's notification, and not again within a minute. */
    @Test
    public void aNearFavouriteAlertsOncePerMinute() throws Exception {
        start(true);
        // Both ids come from the backend's region list.
        assertEquals(Set.of(UUID, "e2c56db5-dffb-48d2-b060-d0f5a71096e0"), rangedUuids());
        range(beacon("12", "7", -59));
        Notification alert = awaitNotification();

        assertEquals("Line 12 to Town Hall", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your stop Station Park is next.", alert.extras.getString(Notification.EXTRA_TEXT));
        // The tap opens the favourite's line page through the shell's vdl link.
        assertEquals("vdl://news?servicePath=/lines/12", shadowOf(alert.contentIntent).getSavedIntent().getDataString());
        assertEquals(1, tagRequests());

        // A second sighting of the same favourite within the minute must not fetch the tag again.
        range(beacon("12", "7", -59));
        // The handling runs off the calling thread, so it gets time before the count.
        Thread.sleep(500);
        assertEquals(1, tagRequests());
    }

    /** A favourite farther than 4 m, or a beacon near but no favourite, brings no alert. */
    @Test
    public void aFarFavouriteOrANearStrangerBringsNoAlert() throws Exception {
        start(true);
        // At -90 the beacon is about 8 m away, past the 4 m limit.
        range(beacon("12", "7", -90));
        // Near enough, but minor 8 is not in the favourites.
        range(beacon("12", "8", -59));
        Thread.sleep(500);

        assertEquals(0, tagRequests());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** Without the backend's list the service sets up its 20 default regions. */
    @Test
    public void withoutTheBackendTheDefaultRegionsAreSetUp() {
        Backend.stop();
        start(false);

        // Without the backend's list the service falls back to 20 defaults, and it monitors as
        // well as ranges each one.
        assertEquals(20, rangedUuids().size());
        assertTrue(rangedUuids().contains("00620c80-5c46-11e5-a837-0800200c9a66"));
        assertEquals(20, manager.getMonitoredRegions().size());
    }

    /** A slow backend does not hold the service's start: the regions are set up once its list arrives. */
    @Test
    public void aSlowBackendDoesNotHoldTheServiceStart() {
        // The backend answers the next request after 3000 ms. Creation must return within half of
        // that.
        Backend.delayNext(3000);
        long start = System.currentTimeMillis();
        Robolectric.buildService(BeaconsMonitoringService.class).create();
        assertTrue("the service waited for the backend", System.currentTimeMillis() - start < 1500);

        awaitNotifier();
        assertEquals(Set.of(UUID, "e2c56db5-dffb-48d2-b060-d0f5a71096e0"), rangedUuids());
    }

    /** Launches the shell (the page stores a favourite, or not) and waits for the service's notifier. */
    private void start(boolean favourite) {
        HcActivity shell = Shell.launch();
        if (favourite) {
            HcWebViewInterface page = (HcWebViewInterface) shadowOf(shell.getCurrentWebView()).getJavascriptInterface("Android");
            // The favourites reach the service through the page's storage key "subscribedBeacons".
            page.storagePush("ok", "err", new JSONObject(Map.of("key", "subscribedBeacons", "value", FAVOURITE)).toString());
        }
        awaitNotifier();
    }

    private void awaitNotifier() {
        manager = BeaconManager.getInstanceForApplication(app);
        // If no notifier appears within 10 s, the method returns anyway and the caller's asserts
        // fail.
        long end = System.currentTimeMillis() + 10_000;
        while (manager.getRangingNotifiers().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands a scan's result to the notifier the service registered, as the library does. */
    private void range(Beacon beacon) {
        for (Region region : manager.getRangedRegions()) {
            if (region.getId1().toString().equals(UUID)) {
                // Only the first registered notifier gets the result. It is called once for each
                // region with the test's id.
                manager.getRangingNotifiers().iterator().next().didRangeBeaconsInRegion(List.of(beacon), region);
            }
        }
    }

    private Set<String> rangedUuids() {
        Set<String> uuids = new HashSet<>();
        for (Region region : manager.getRangedRegions()) {
            uuids.add(region.getId1().toString());
        }
        return uuids;
    }

    private static Beacon beacon(String major, String minor, int rssi) {
        // txPower -59 makes RSSI -59 about 1 m, by the distance model set in setUp.
        return new Beacon.Builder().setId1(UUID).setId2(major).setId3(minor).setTxPower(-59).setRssi(rssi).build();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification awaitNotification() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(notifications()).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The alert is expected under notification id 1.
        return shadowOf(notifications()).getNotification(1);
    }

    private static int tagRequests() {
        int count = 0;
        for (String request : Backend.requests()) {
            count += request.equals(TAG) ? 1 : 0;
        }
        return count;
    }
}
