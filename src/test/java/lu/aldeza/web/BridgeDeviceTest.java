/*
 * Drives the shell's page bridge under Robolectric. Each test launches the shell activity, takes
 * its web view and the object registered under the JavaScript name "Android", and calls bridge
 * methods as the page would. It then reads the last URL the web view was given, which is where
 * javascript: callbacks to the page show up. Location, camera, permissions and activity results
 * are faked through Robolectric shadows, and results go back with receiveResult as Android
 * delivers them after a started-for-result activity finishes. The backend rule runs around every
 * test.
 */
package lu.aldeza.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import backend.Backend;
import lu.aldeza.Shell;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.activities.SimpleScannerActivity;
import lu.aldeza.activities.VideoActivity;
import lu.quarenia.R;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The page's device calls through the bridge `Android`: connection, back, location, QR code, camera, video. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceTest {

    /**
     * The Robolectric application for the running test; system services are taken from it and
     * permissions are granted or denied on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three are set by launch(); a second launch() in a test replaces all of them, so later
     * calls go to the new shell.
     */
    private HcActivity shell;
    private HcWebView page;
    private HcWebViewInterface bridge;

    /**
     * As an ExternalResource rule, it is started before and finished after each test by JUnit.
     */
    @Rule
    public final ExternalResource backend = Shell.backend();

    @Before
    public void setUp() {
        // Providers and location permissions are put in place before launch() so the shell starts
        // with them; the location tests change them afterwards.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
    }

    /** Launches the shell and takes its page and bridge. */
    private void launch() {
        shell = Shell.launch();
        page = shell.getCurrentWebView();
        // The bridge is read from the interfaces registered on the web view under the name the
        // page uses; the cast fails if another type was registered there.
        bridge = (HcWebViewInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    /** What the page was last given, once the posted work has run. */
    private String evaluated() {
        // Bridge calls may post their page loads to the main looper, so all posted tasks are run
        // first; otherwise the last URL could still be the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void offlinePageThenOkReloadsTheServiceOnceOnline() {
        // The service URL is captured before the error so the final check can require the reload
        // to go back to exactly it.
        String service = page.getService().getUrl();
        ((HcWebViewClient) shadowOf(page).getWebViewClient()).onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", service);
        // Error code -2 with a name-resolution description for the service URL makes the client
        // show the bundled connection error page.
        assertEquals("file:///android_asset/connection_error_view.html", evaluated());

        bridge.okErrorConnectionAction(); // still offline: the page stays
        assertEquals("file:///android_asset/connection_error_view.html", evaluated());

        // The connectivity broadcast is what lets the next OK go through; after it the service URL
        // is loaded again and the web view's cache is cleared.
        shell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        bridge.okErrorConnectionAction();
        assertEquals(service, evaluated());
        assertTrue(shadowOf(page).wasClearCacheCalled());
    }

    @Test
    public void backKeyCallsThePageOrLeaves() {
        // The page reports its back state as JSON with string values "YES" or "NO"; with "YES" the
        // back key is handed to the page's back() function instead of leaving.
        bridge.updateCanGoBack("{\"canGoBack\":\"YES\"}");
        shell.onBackPressed();
        assertEquals("javascript:back()", evaluated());

        // Loading about:blank resets the last URL, so the next check proves back() was sent again
        // and was not left over.
        page.loadUrl("about:blank");
        bridge.updateCanGoBack("{canGoBack"); // bad JSON: the page keeps its back()
        shell.onBackPressed();
        assertEquals("javascript:back()", evaluated());

        bridge.updateCanGoBack("{\"canGoBack\":\"NO\"}");
        shell.onBackPressed();
        // With "NO" the key is not passed to the page, and once posted work has run the shell
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void locationFixesReachTheRegisteredPage() {
        // Registering with "YES" starts location updates; the fix then reaches updatePosition with
        // latitude, longitude, altitude and accuracy as quoted strings, so 49.61, 6.13, altitude
        // 300 and accuracy 12 give '49.61','6.13','300.0','12.0'.
        bridge.registerAppForGeolocation("YES");
        assertEquals("javascript:updatePosition('49.61','6.13','300.0','12.0')", evaluated(fix(LocationManager.GPS_PROVIDER)));

        page.loadUrl("about:blank");
        // Nothing new is simulated here, so the updatePosition call comes from the fix the shell
        // already has.
        bridge.refreshGpsPosition();
        assertEquals("javascript:updatePosition('49.61','6.13','300.0','12.0')", evaluated());
    }

    /** Geolocation goes on with the providers left when one is turned off, and starts once they are turned on after the start. */
    @Test
    public void locationRestartsWhenProvidersChange() {
        bridge.registerAppForGeolocation("YES");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off after registration, and idle lets the shell react to the change before
        // the network fix arrives.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:updatePosition('49.61','6.13','300.0','12.0')", evaluated(fix(LocationManager.NETWORK_PROVIDER)));

        // With both providers off, a new shell is launched; once both are on again, registering it
        // must still start updates, here shown by a GPS fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bridge.registerAppForGeolocation("YES");
        assertEquals("javascript:updatePosition('49.61','6.13','300.0','12.0')", evaluated(fix(LocationManager.GPS_PROVIDER)));
    }

    /**
     * Every location test uses the same fix, so each expects the same updatePosition string
     * whatever the provider.
     */
    private static Location fix(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(49.61);
        fix.setLongitude(6.13);
        fix.setAltitude(300);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** What the page was last given once the device reported this fix. */
    private String evaluated(Location fix) {
        // The fix goes to the listeners registered on the shadow location manager; the page's call
        // is then read after posted work runs.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return evaluated();
    }

    /** Starts the scanner the page asked for, on a device with a camera (or without). */
    private ActivityController<SimpleScannerActivity> openScanner(IntentForResult scan, boolean camera) {
        // The scanner must be started for result with request code 0; the camera feature is set on
        // the package manager before create() so the scanner sees it.
        assertEquals(0, scan.requestCode);
        assertEquals(SimpleScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        return Robolectric.buildActivity(SimpleScannerActivity.class, scan.intent).create();
    }

    /** Hands the scanner's result back to the shell as Android does, and returns what the page got. */
    private String scanResult(IntentForResult scan, Activity scanner) {
        // The result is only read from a finished scanner; receiveResult passes the original
        // request intent with the scanner's result code and data, as the system does after
        // finish().
        assertTrue(scanner.isFinishing());
        shadowOf(shell).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return evaluated();
    }

    @Test
    public void scannedCodeReachesTheSuccessCallback() {
        // With the permission granted in advance, the scanner shows its camera view without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridge.qrCode("ok", "err");
        IntentForResult scan = shadowOf(shell).getNextStartedActivityForResult();
        SimpleScannerActivity scanner = openScanner(scan, true).start().resume().visible().get();
        // The ZBar view is the first child of the content frame; its private formats list must be
        // QR only, and its private result handler is called directly to feed a decoded code.
        ZBarScannerView camera = (ZBarScannerView) ((ViewGroup) scanner.findViewById(R.id.content_frame)).getChildAt(0);
        assertEquals(List.of(BarcodeFormat.QRCODE), ReflectionHelpers.getField(camera, "formats"));
        ZBarScannerView.ResultHandler handler = ReflectionHelpers.getField(camera, "resultHandler");
        handler.handleResult(new Result("https://www.town.example/stop/3401", BarcodeFormat.QRCODE));
        // A decoded code reaches the success callback named in qrCode as ok('200', text).
        assertEquals("javascript:ok('200','https://www.town.example/stop/3401')", scanResult(scan, scanner));
    }

    @Test
    public void missingOrRefusedCameraReachesTheErrorCallbackAndACancelledScanNothing() {
        bridge.qrCode("ok", "err");
        IntentForResult scan = shadowOf(shell).getNextStartedActivityForResult();
        // Without the camera feature, create() alone finishes the scanner, and the error callback
        // gets ('500','Camera unavailable').
        assertEquals("javascript:err('500','Camera unavailable')", scanResult(scan, openScanner(scan, false).get()));

        page.loadUrl("about:blank");
        bridge.qrCode("ok", "err");
        scan = shadowOf(shell).getNextStartedActivityForResult();
        SimpleScannerActivity scanner = openScanner(scan, true).start().resume().get();
        // With a camera but no granted permission, the scanner asks for CAMERA; a denied answer on
        // request code 1 gives the same error.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:err('500','Camera unavailable')", scanResult(scan, scanner));

        page.loadUrl("about:blank");
        bridge.qrCode("ok", "err");
        scan = shadowOf(shell).getNextStartedActivityForResult();
        scanner = openScanner(scan, true).start().resume().get();
        // Backing out of the scanner runs no callback: after the result is delivered the last URL
        // is still about:blank.
        scanner.onBackPressed();
        assertEquals("about:blank", scanResult(scan, scanner));
    }

    /** The page calls the camera on the JavaScript bridge's thread; picks the chooser's item and returns the request the shell started for it. */
    private IntentForResult choose(int item) throws InterruptedException {
        // bridge.camera runs on its own thread, as JavaScript interface calls do; join waits for
        // it, and idle then runs what it posted to the main thread, which shows the chooser
        // dialog.
        Thread bridgeThread = new Thread(() -> bridge.camera("ok", "err"));
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the chooser leads to the camera and item 1 to the gallery, as the tests below
        // check by request code and action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(shell).getNextStartedActivityForResult();
    }

    @Test
    public void takenPhotoReachesThePageAsBase64AndNoPictureTheErrorCallback() throws InterruptedException {
        // A camera app is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IntentForResult take = choose(0);
        assertEquals(1, take.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The thumbnail in the "data" extra reaches the page as base64 JPEG, which begins "/9j/"
        // because every JPEG starts with the same marker bytes.
        Bitmap thumbnail = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        shadowOf(shell).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertTrue(evaluated().startsWith("javascript:ok('200','/9j/"));

        take = choose(0); // the camera gave no picture
        // A result with no "data" extra gives the error callback.
        shadowOf(shell).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("other", 0));
        assertEquals("javascript:err('500','Camera unavailable')", evaluated());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA); // the permission is asked for, no photo taken
        // With CAMERA denied, item 0 starts the permission request instead of the capture intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, choose(0).intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(shell).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void galleryPictureReachesThePageAsBase64() throws IOException, InterruptedException {
        // With storage permissions granted, the gallery item starts ACTION_PICK with request code
        // 11.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult pick = choose(1);
        assertEquals(11, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // An empty media row gives a content URI; its DATA column gives a file path, where a small
        // PNG is written so the shell can read a real image for that URI.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        String path;
        try (Cursor row = app.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        // The parent directories may not exist in the test file system, so they are made before
        // writing.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The PNG also reaches the page as base64 JPEG, starting "/9j/".
        assertTrue(evaluated().startsWith("javascript:ok('200','/9j/"));

        // A picture the gallery no longer has reaches the error callback
        app.getContentResolver().delete(picked, null, null);
        // Once the row is deleted, the same URI gives the error callback.
        shadowOf(shell).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("javascript:err('500','Camera unavailable')", evaluated());
    }

    @Test
    public void videoActivityPlaysItsUriWithAMediaController() {
        String uri = "https://www.town.example/media/clip.mp4";
        // setup() takes the activity through create, start, resume and visible; the "uri" extra
        // names the video to play.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(shell, VideoActivity.class).putExtra("uri", uri)).setup().get();
        VideoView view = video.findViewById(R.id.videoView);
        assertEquals(uri, shadowOf(view).getVideoURIString());
        // The view must hold the URI, be started, and have a media controller in its private
        // mMediaController field.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(view, "mMediaController"));
    }

    @Test
    public void fullScreenVideoShowsOverThePageAndHidingBringsThePageBack() {
        // The frame holds a VideoView like a web view's full-screen video; the flag records
        // whether the callback passed to onShowCustomView ran.
        FrameLayout fullScreen = new VideoFrame(shell);
        final boolean[] hidden = {false};
        HcWebChromeClient chrome = page.getVideoChromeClient();
        chrome.onShowCustomView(fullScreen, () -> hidden[0] = true);
        ViewGroup content = shell.findViewById(android.R.id.content);
        // Shown full screen, the frame is the last child of the content view, the action bar is
        // hidden, and the chrome client reports a running video.
        assertSame(fullScreen, content.getChildAt(content.getChildCount() - 1));
        assertFalse(shell.getActionBar().isShowing());
        assertTrue(chrome.isVideoRunning());

        // Hiding sets the frame GONE and calls the callback at once; the action bar and page come
        // back only after posted work runs.
        chrome.onHideCustomView();
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertTrue(hidden[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.getActionBar().isShowing());
        assertTrue(page.isShown());
        assertFalse(chrome.isVideoRunning());

        // The app leaving the screen stops a running full-screen video: the page is back.
        chrome.onShowCustomView(new VideoFrame(shell), () -> { });
        // Pausing the shell through instrumentation, as leaving the screen does, must end the
        // custom view the same way.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isShown());
        assertTrue(shell.getActionBar().isShowing());
    }

    /** The full-screen view a web view hands over: a frame holding the focused video. */
    private static class VideoFrame extends FrameLayout {
        VideoFrame(Context context) {
            super(context);
            addView(new VideoView(context));
        }
    }
}
