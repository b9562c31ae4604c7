package lu.aldeza.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import lu.aldeza.beacon.impl.BeaconServiceImpl;
import lu.aldeza.camera.PhotoResize;
import lu.aldeza.common.activities.AdvancedActivity;
import lu.aldeza.common.intent.CameraIntent;
import lu.aldeza.common.intent.ContactIntent;
import lu.aldeza.common.intent.EmailIntent;
import lu.aldeza.common.intent.EventIntent;
import lu.aldeza.common.intent.GpsIntent;
import lu.aldeza.common.intent.QrCodeIntent;
import lu.aldeza.common.intent.SmsIntent;
import lu.aldeza.common.intent.TelIntent;
import lu.aldeza.common.utils.IterableSparseArray;
import lu.aldeza.common.view.ButteryProgressBar;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.configuration.DeviceConfigurationManager;
import lu.aldeza.layout.LayoutManager;
import lu.aldeza.location.GeolocationManager;
import lu.aldeza.model.Category;
import lu.aldeza.model.DeviceConfiguration;
import lu.aldeza.model.Service;
import lu.aldeza.nfc.impl.NfcServiceImpl;
import lu.aldeza.push.impl.PushServiceImpl;
import lu.aldeza.service.NfcService;
import lu.aldeza.service.push.PushService;
import lu.aldeza.tasks.CheckDeviceConfigurationTask;
import lu.aldeza.web.HcWebView;
import lu.aldeza.web.HcWebViewFragment;
import lu.quarenia.R;

import org.apache.commons.io.FilenameUtils;

/**
 * Main activity.
 *
 * Implements location listener for geolocation service.
 *
 */
public class HcActivity extends AdvancedActivity implements LocationListener {

    private static final String TAG = "HotCityActivity";

    public static final String JAVASCRIPT_FUNCTION = "javascriptFunction";

    /**
     * This is the delay in milliseconds before the configuration check on resume.
     */
    private static final int CHECK_CONFIGURATION_TIME = 2000;
    /**
     * This value marks a menu item that has no drawer position.
     */
    private static final int INVALID_POSITION = -1;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    public static final long THREE_HOURS = 3 * 60 * 60 * 1000;              //millisecond

    private LayoutManager layoutManager;
    /**
     * Web view fragments are keyed by drawer position.
     */
    private IterableSparseArray<HcWebViewFragment> webViewFragmentsArray = new IterableSparseArray<>();
    private BroadcastReceiver connectivityReceiver;

    /** Class responsible for geolocation. */
    public GeolocationManager geolocationManager;

    /** Current webview displayed before on item selected. */
    private HcWebView currentWebView;

    /** Check if it is the first launch of the application. */
    private boolean isFirstLaunch = true;

    private Map<String, String> customUrlScheme;

    /**
     * This request code identifies the location permission result.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * This starts at construction time and is updated on every pause.
     */
    private long lastOpenTime = new Date().getTime();

    /* NFC button reading service */
    private NfcService nfcService;

    /** bar container */
    private ButteryProgressBar progressBar;

    /**
     * Create main activity, manage push notification configuration, menu, geolocation service and configure nfc.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityAppConfiguration.getSharedInstance().buildConfiguration("release", "vdl", "7.1.0");

        // Generate UUID for all users
        SharedPreferences settings = getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
        // The UUID is generated only once per installation and stored in private preferences.
        // apply() writes asynchronously, but the value is readable at once from the same
        // preferences object below.
        if (!settings.contains("deviceUUID")) {
            String deviceUUID = UUID.randomUUID().toString().toUpperCase();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceUUID", deviceUUID);
            editor.apply();
        }

        CityAppConfiguration.getSharedInstance().setUuid(settings.getString("deviceUUID", ""));


        Bundle urlSchemeBundle = this.getIntent().getExtras();
        if (urlSchemeBundle != null) {
            // The url scheme data arrives as a serialized map under the key "urlScheme". Without
            // it, the first service is opened.
            if (urlSchemeBundle.containsKey("urlScheme")) customUrlScheme = (HashMap) urlSchemeBundle.getSerializable("urlScheme");
        }
        layoutManager = new LayoutManager(this);
        layoutManager.init();

        // configure progress bar
        TypedValue typedValue = new TypedValue();
        // actionBarSize stays 0 when the theme does not define the attribute.
        int actionBarSize = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data,getResources().getDisplayMetrics());
        }
        progressBar = ButteryProgressBar.getInstance(this, actionBarSize);
        if(customUrlScheme != null && customUrlScheme.size() > 0) {
            String identifier = customUrlScheme.get("identifier");
            Log.d(TAG, "Url scheme host: " + identifier);

            String serviceUrl = customUrlScheme.get("serviceUrl");
            Log.d(TAG, "Url scheme serviceUrl: " + serviceUrl);

            String servicePath = customUrlScheme.get("servicePath");
            Log.d(TAG, "Url scheme servicePath: " + servicePath);

            String serviceKeyValuePair = customUrlScheme.get("serviceKeyValuePair");

            //Build redirect url
            StringBuilder redirectUrl = new StringBuilder();

            if (serviceUrl != null && serviceUrl.length() > 0) {
                redirectUrl.append(serviceUrl);
            } else if (servicePath != null && servicePath.length() > 0) {
                // A leading "/" is dropped because onItemSelected joins relative urls to the
                // service url with its own "/". For example, "/news" becomes "news".
                redirectUrl.append(servicePath.startsWith("/") ? servicePath.substring(1) : servicePath);
            }

            //service url hide the servicekeyvaluepair
            if (serviceUrl == null && serviceKeyValuePair != null && serviceKeyValuePair.length() > 0) {
                // The key-value pair is appended only when serviceUrl is absent (null), and gets a
                // leading "?" if it has none. With servicePath "/news" and pair "id=3" the result
                // is "news?id=3".
                redirectUrl.append(serviceKeyValuePair.startsWith("?") ? serviceKeyValuePair : "?" + serviceKeyValuePair);
            }

            //Navigate to correct page

            if (redirectUrl.length() == 0 && identifier != null) {
                // With nothing built, null lets the service load its own url. With a null
                // identifier no menu item matches, so displayApplication does nothing.
                displayApplication(identifier, null);
            } else {
                displayApplication(identifier, redirectUrl.toString());
            }

        } else {
            // The first service is opened only on a fresh start, not when restoring saved state.
            if (savedInstanceState == null) {
                onItemSelected(layoutManager.getFirstServicePosition(), null);
                layoutManager.getServicesListView().setItemChecked(0, true);
            }
        }


        configurePushService();

        configureListenerBeacon();

        configureNfcService();


        // The result is not used. When the permission is missing, the request completes
        // asynchronously under MY_PERMISSIONS_REQUEST_LOCATION.
        checkLocationPermission();

        //update global configuration info
        boolean gpsStatus = GeolocationManager.gpsStatus(this);

        CityAppConfiguration.getSharedInstance().setGpsStatus(gpsStatus);

        BluetoothAdapter bluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the status is left as it was. The else belongs to the inner
        // if.
        if(bluetoothAdapter != null)
            if(bluetoothAdapter.isEnabled())
                CityAppConfiguration.getSharedInstance().setBluetoothStatus(true);
            else
                CityAppConfiguration.getSharedInstance().setBluetoothStatus(false);

    }

    public boolean checkLocationPermission(){

        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_gps_settings_title)
                    .setMessage(R.string.alert_gps_settings_message)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(HcActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    })
                    .create()
                    .show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // This returns false whenever the permission is not yet granted, including while the
            // explanation dialog is shown.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Function called after onCreate method. This is one the three important methods called in the activity life cycle.
     * Ensure the UI is visible and the user can interact with the application. Resumes geolocation and connectivity
     * listening, then checks for a configuration update after a delay (skipped on the first launch).
     *
     * It is also this method call when we switch to another activity and come back to main activity.
     *
     * */
    @Override
    protected void onResume() {
        Log.d(TAG, "Resuming activity");

        if (geolocationManager != null) {
            geolocationManager.resumeGeolocation();

            // The last known fix is pushed at once, so web views get a position without waiting
            // for the next update.
            if (geolocationManager.getLastKnownLocation() != null) {
                onLocationChanged(geolocationManager.getLastKnownLocation());
            }
        } else {
            startListeningLocation();
        }

        // Detecting if the device is in online or offline. Update connectivity on change
        startListeningConnectivity();

        final DeviceConfigurationManager deviceConfigurationManager = new DeviceConfigurationManager(this);

        // Check if there is an update on shell configuration: the check runs in the background and
        // its result is handled on the main thread once it is done
        final CheckDeviceConfigurationTask checkDeviceConfigurationTask = new CheckDeviceConfigurationTask(this) {
            // The result is handled on the main thread. One branch runs, with an obsolete
            // configuration taking priority over a transparent update, and that over the
            // three-hour reload.
            @Override
            protected void onPostExecute(Boolean isObsolete) {
                try {
                    if (isObsolete) {
                        displayNewConfigurationAvailablePopup();

                    } else if (deviceConfigurationManager.checkTransparentConfigurationUpdate()) {
                        transparentConfigurationUpdate();

                    } else if (new Date().getTime() - lastOpenTime > THREE_HOURS) {
                        Log.d(TAG, "Reload shell");
                        layoutManager.refreshLayout();
                        // Dropping the cached fragments and the current web view forces
                        // onItemSelected to create a fresh web view for the first position. It
                        // also leaves nothing for showFragment to hide.
                        webViewFragmentsArray = null;
                        webViewFragmentsArray = new IterableSparseArray<>();
                        currentWebView = null;
                        onItemSelected(layoutManager.getFirstServicePosition(), null);
                    }
                } catch (WindowManager.BadTokenException e) {
                    Log.e(TAG, "Error when trying to print print newConfig popup. " + e.getMessage());
                }
            }
        };

        //Check if current media configuration version is obsolete
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first resume, which directly follows onCreate, skips the check. The flag is
                // cleared only when the delayed runnable runs, not when it is scheduled. Every
                // later resume runs the check after CHECK_CONFIGURATION_TIME.
                if (isFirstLaunch) {
                    isFirstLaunch = false;
                } else {
                    checkDeviceConfigurationTask.execute();
                }

            }
        }, CHECK_CONFIGURATION_TIME);

        // Enable foreground dispatch to read NDEF messages only if the application is on top
        if (nfcService != null && nfcService.isNfcEnabled()) {
            // Foreground dispatch is enabled on each resume and only when NFC is on.
            nfcService.nfcEnableForegroundDispatch();
        }

        super.onResume();
    }

    /**
     * Method called at the end of activity life cycle. These methods are called just before the activity switch to
     * background.
     *
     * Stop geolocation, stop connectivity listening, update time, stop running video.
     *
     * */
    @Override
    protected void onPause() {
        Log.d(TAG, "Pausing activity");
        stopListeningLocation();

        stopListeningConnectivity();

        // This is the timestamp the three-hour check in onResume compares against.
        lastOpenTime = new Date().getTime();

        // A running video is completed before the activity goes to the background.
        if (currentWebView != null && currentWebView.getVideoChromeClient() != null && currentWebView.getVideoChromeClient().isVideoRunning()) {
            currentWebView.getVideoChromeClient().onCompletion(null);
        }

        super.onPause();
    }

    /**
     * Inflate the menu and search for the home item.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "Create options menu.");
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_home);

        // Only the file name of the configured logo path is used, and it is opened from the app's
        // private files. A missing or empty file keeps the icon from the menu resource.
        String fileNavigationBarLogoIcon = FilenameUtils.getName(DeviceConfiguration.getSharedInstance().getNavigationBarLogo());
        FileInputStream inputStream = null;
        Drawable d = null;
        try {
            if(fileNavigationBarLogoIcon != null) {
                inputStream = openFileInput(fileNavigationBarLogoIcon);
            }
            if (inputStream != null && inputStream.available() > 0) {
                d = BitmapDrawable.createFromStream(inputStream, null);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found", e);
        } catch (IOException e) {
            Log.e(TAG, "IO exception", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IO exception", e);
            }
        }

        if (d != null) {
            menuItem.setIcon(d);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar consumes its own items, such as the drawer toggle, before the home item
        // is checked.
        if (layoutManager.getActionBar().onOptionsItemSelected(item)){
            return true;
        }

        if (item.getItemId() == R.id.action_home) {
            onItemSelected(layoutManager.getFirstServicePosition(), null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Update web view location on location changed.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "On location changed !");
        if (location != null) {
            //Update geoloc for all webview if they need location info

            for (HcWebViewFragment currentWebViewFragment : webViewFragmentsArray){

                if (currentWebViewFragment != null){
                    HcWebView currentWebViewTab = currentWebViewFragment.getWebView();

                    // Only web views that asked for location receive position updates. Null
                    // fragments are skipped.
                    if (currentWebViewTab != null && currentWebViewTab.isLocalized()) {
                        currentWebViewTab.updatePosition(
                                location.getLatitude(),
                                location.getLongitude(),
                                location.getAltitude(),
                                location.getAccuracy());
                    }
                }

            }
        }
    }

    /**
     * Reset geolocation if provider is disabled.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "On provider disabled.");
        // Listening is restarted after a provider is disabled.
        stopListeningLocation();
        startListeningLocation();
    }

    /**
     * Start geolocation if provider is enabled.
     */
    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "On provider enabled.");
        startListeningLocation();
    }

    /**
     * Log status change for provider and value.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "Status change for provider: " + provider + " | new status: " + status);
    }

    /**
     * Stop a full screen video if one has the focus, otherwise let the current web view handle the back action.
     * Without a current web view the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {

        if (currentWebView != null) {
            // A focused VideoView means a full screen video, which the back key stops instead of
            // navigating back.
            if (getCurrentFocus() instanceof VideoView) {
                ((VideoView) getCurrentFocus()).stopPlayback();
                currentWebView.getVideoChromeClient().onCompletion(null);

            } else {
                currentWebView.handleBackAction();
            }

        } else {
            super.onBackPressed();
        }

    }

    /**
     * This method is used to switch to the corresponding service application from a Universal Service Locator
     *
     * @param serviceIdentifier Identifier of the service application
     * @param redirectUrl       Url to be loaded/redirected
     */
    public void displayApplication(String serviceIdentifier, String redirectUrl) {
        lu.aldeza.model.MenuItem menuItem = retrieveMenuItemByServiceIdentifier(serviceIdentifier);
        if (menuItem != null) {
            int menuPosition = menuItem.getPosition();
            // A menu item without a position falls back to the first entry, but only when the app
            // was opened through a url scheme.
            if (menuPosition != INVALID_POSITION) {
                onItemSelected(menuPosition, redirectUrl);
            } else if (serviceIdentifier != null && customUrlScheme != null) {
                onItemSelected(0, redirectUrl);
            }
        }
    }

    /**
     * Start geolocation service if not started.
     */
    public void startListeningLocation() {
        // The manager is created once and resumed on later calls.
        if (geolocationManager == null) {
            geolocationManager = new GeolocationManager(this);
        } else {
            geolocationManager.resumeGeolocation();
        }
    }

    /**
     * Handler for start activity for result method.
     *
     * <p/>
     * Handle QrCodeIntent, CameraIntent, GpsIntent, SmsIntent, EmailIntent, ContactIntent, EventIntent and TelIntent result.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG, "On activity result after request code " + requestCode);

        // Every result is reported to the current web view, so nothing is handled without one.
        // This return also skips resetOrientation.
        if (currentWebView == null) {
            return;
        }

        if (QrCodeIntent.REQ_CODE.getCode() == requestCode) {
            Log.i(TAG, "QrCode result received");
            if (resultCode != RESULT_CANCELED) {
                try {
                    // Carriage returns and line feeds become the two-character escapes \r and \n
                    // before the text is passed to the web view callback. For example, "a" LF "b"
                    // becomes a\nb. A missing extra throws here and ends in the catch below, which
                    // reports the same error.
                    final String result = intent.getStringExtra(SimpleScannerActivity.QRCODE_RESULT).replaceAll("\r", "\\\\r")
                        .replaceAll("\n", "\\\\n");

                    if (result == null  || result.isEmpty()) {
                        currentWebView.callErrorCallbackMethod("500", getResources().getString(R.string.camera_unavailable));
                    } else {
                        currentWebView.callSuccessCallbackMethod(result);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "QrCode error", e);
                    currentWebView.callErrorCallbackMethod("500", getResources().getString(R.string.camera_unavailable));
                }

            }
        } else if (CameraIntent.REQ_CODE_PIC_TAKE.getCode() == requestCode || CameraIntent.REQ_CODE_PIC_SELECT.getCode() == requestCode) {
            Log.i(TAG, "Camera result received");
            if (resultCode != RESULT_CANCELED) {
                cameraResult(requestCode, intent);
            }
        } else if (requestCode == GpsIntent.REQ_CODE.getCode()) {
            // Returning from GPS settings clears the alert flag so the alert can appear again,
            // restarts geolocation and pushes the last known fix. onLocationChanged ignores a null
            // fix.
            if (geolocationManager != null) {
                geolocationManager.setIsAlertShown(false);
                geolocationManager.startGeolocation();
                onLocationChanged(geolocationManager.getLastKnownLocation());
            }

        } else if (requestCode == SmsIntent.REQ_CODE.getCode()) {

            Log.d(TAG, "Sms request code !");
            // These popups are reported as closed with success whatever the result code.
            currentWebView.callSuccessCallbackMethod("SMS Popup closed");

        } else if (requestCode == EmailIntent.REQ_CODE.getCode()) {

            Log.d(TAG, "Email request code !");
            currentWebView.callSuccessCallbackMethod("Email Popup closed");

        } else if (requestCode == ContactIntent.REQ_CODE.getCode()) {

            Log.d(TAG, "Contact request code !");
            currentWebView.callSuccessCallbackMethod("Contact Popup closed");

        } else if (requestCode == EventIntent.REQ_CODE.getCode()) {

            Log.d(TAG, "Event request code !");
            currentWebView.callSuccessCallbackMethod("Event Popup closed");

        } else if (requestCode == TelIntent.REQ_CODE.getCode()) {
            Log.d(TAG, "Tel request code !");
            currentWebView.callSuccessCallbackMethod("Tel Popup closed");
        }

        // The orientation is reset after every result handled with a current web view.
        resetOrientation();
    }

    /**
     * Get the photo and parse it the good format.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    private void cameraResult(int requestCode, Intent intent) {
        Log.d(TAG, "Camera result - requestCode = " + requestCode);
        PhotoResize camera = new PhotoResize(this);
        // An unmatched request code keeps the empty string and so reports the camera error.
        String photoBase64 = "";

        if (CameraIntent.REQ_CODE_PIC_SELECT.getCode() == requestCode) {
            photoBase64 = camera.cameraSelectPictureToBase64(intent.getData());
        } else if (CameraIntent.REQ_CODE_PIC_TAKE.getCode() == requestCode) {
            photoBase64 = camera.cameraTakePictureToBase64(((Bitmap) intent.getExtras().get("data")));
        }

        if (photoBase64 == null  || photoBase64.isEmpty()) {
            currentWebView.callErrorCallbackMethod("500", getResources().getString(R.string.camera_unavailable));
        } else {
            currentWebView.callSuccessCallbackMethod(photoBase64);
        }
    }

    /**
     * Method called whenever an item in your navigation drawer is selected. The drawer is closed after this method.
     * Creates or reuses the webview of the item and loads its url.
     *
     * @param position position of the item selected.
     * @param redirectUrl url to load, relative urls are resolved against the service url.
     */
    public void onItemSelected(int position, String redirectUrl) {
        Log.d(TAG, "On item selected, index: " + position);
        // Videos of the outgoing web view are paused, and a full screen video with focus is
        // stopped, before switching.
        if(currentWebView != null) {
            currentWebView.pauseVideos();
            //Video is full screen
            if (getCurrentFocus() instanceof VideoView) {
                ((VideoView) getCurrentFocus()).stopPlayback();
                currentWebView.getVideoChromeClient().onCompletion(null);
            }
        }
        Service service = new Service();
        // An empty menu leaves a blank Service. Otherwise the position is used as an index into
        // the adapter.
        if (!layoutManager.getMenuAdapter().isEmpty()) {
            service = layoutManager.getMenuAdapter().getItem(position).getService();
        }

        HcWebView hcWebView;
        HcWebViewFragment newWebViewFragment;
        // Web views are reused per drawer position, so switching back to a service keeps its page
        // state. The reload paths replace the whole array so that stale positions are not reused.
        if (webViewFragmentsArray != null && webViewFragmentsArray.indexOfKey(position) >= 0) {

            newWebViewFragment = webViewFragmentsArray.get(position);
            hcWebView = newWebViewFragment.getWebView();
        } else {
            hcWebView = new HcWebView(this, service);
            newWebViewFragment = new HcWebViewFragment();
        }
        hcWebView.setVisibility(View.VISIBLE);
        hcWebView.bringToFront();

        //Calculate redirectUrl
        if (redirectUrl != null && !redirectUrl.startsWith("javascript:") && !redirectUrl.startsWith("http") && !redirectUrl.startsWith("https://")) {
            String serviceUrl = service.getUrl();
            if (!serviceUrl.endsWith("/")) serviceUrl += "/";
            redirectUrl = serviceUrl + redirectUrl;
            Log.d(TAG, "RedirectUrl: " + redirectUrl);
        }

        // A web view that has never loaded boots the service page first and keeps the redirect for
        // after that load. A reused web view loads the redirect directly.
        if (hcWebView.getUrl() == null) {
            //if redirectUrl is null we load the normal service Url
            if (redirectUrl != null) hcWebView.setUrlToRedirectAfterLoad(redirectUrl);
            hcWebView.loadUrl(service.getUrl());

        } else {
            hcWebView.loadUrl(redirectUrl);
        }

        newWebViewFragment.init(hcWebView);
        // The tag of the fragment to hide is read from currentWebView before it is reassigned
        // below. Moving that assignment above this call would hide the fragment being shown
        // instead of the previous one.
        this.showFragment(R.id.webLayout, service.getIdentifier(), (currentWebView != null) ? currentWebView.getService().getIdentifier() : null, newWebViewFragment, true);

        // From here on, currentWebView is the view just shown, and the fragment is cached under
        // its drawer position.
        this.currentWebView = hcWebView;

        //Save reference of the new webView
        webViewFragmentsArray.put(position, newWebViewFragment);

        // update the service name and header title image
        layoutManager.updateTitleBar(service.getName(), service.getHeaderTitleImage());
        layoutManager.updateLayoutColors(service.getServiceNavbarBackgroundColor(), service.getServiceNavbarFontColor());
        layoutManager.getServicesListView().setItemChecked(position, true);
        layoutManager.getDrawerLayout().closeDrawer(layoutManager.getServicesListView());

    }

    /**
     * Show a different fragment in the activity.
     * @param layoutId Id or the layout to display the fragment in.
     * @param fragmentNameToPerform Id or name of the fragment we want to load
     * @param fragmentNameToHide Id or name of the fragment we want to hide
     * @param fragmentToPerform Fragment to display
     * @param addToBackStack Add fragment to the stack
     */
    private void showFragment(int layoutId, String fragmentNameToPerform, String fragmentNameToHide, Fragment fragmentToPerform, boolean addToBackStack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentNameToHide != null) {
            HcWebViewFragment oldFragment = (HcWebViewFragment) fragmentManager.findFragmentByTag(fragmentNameToHide);
            if (oldFragment != null) fragmentTransaction.hide(oldFragment);
        }

        // A fragment already added is only shown again. Otherwise it is added with the service
        // identifier as its tag, which is the tag findFragmentByTag uses to hide it later.
        if (fragmentToPerform != null && fragmentToPerform.isAdded()) {
            fragmentTransaction.show(fragmentToPerform);
        } else if (!fragmentToPerform.isAdded()) {
            fragmentTransaction.add(layoutId, fragmentToPerform, fragmentNameToPerform);
        }

        // The back stack entry is named after the service identifier and is only added when that
        // identifier is not null.
        if (addToBackStack && fragmentNameToPerform != null) fragmentTransaction.addToBackStack(fragmentNameToPerform);

        // Commit the transaction
        fragmentTransaction.commit();
    }


    /**
     * Stop location.
     */
    private void stopListeningLocation() {
        if (geolocationManager != null) {
            geolocationManager.stopGeolocation();
        }
    }

    private void startListeningConnectivity() {
        try {
            // Any earlier receiver is removed first, so repeated resumes never register more than
            // one.
            stopListeningConnectivity();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // Online means an active network exists and reports itself as connected.
                    boolean isOnline = (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());

                    if (isOnline) {
                        Log.i(TAG, "Changing connectivity to online");
                    } else {
                        Log.i(TAG, "Changing connectivity to offline");
                    }

                    // This reads the field at broadcast time, so after a shell reload it updates
                    // the new fragments.
                    for (HcWebViewFragment currentWebViewFragment : webViewFragmentsArray){
                        if (currentWebViewFragment != null){
                            HcWebView currentWebViewTab = currentWebViewFragment.getWebView();
                            Log.d(TAG, "Update connectivity " + currentWebViewFragment.getWebView().getService().getIdentifier() + " isOnline " + isOnline);
                            currentWebViewTab.setOnline(isOnline);
                        }
                    }

                }
            };

            registerReceiver(connectivityReceiver, intentFilter);

        } catch (Exception e) {
            Log.e(TAG, "Error on startListeningConnectivity: " + e);
        }
    }

    /**
     * Stop listening for connectivity information.
     */
    private void stopListeningConnectivity() {
        if (connectivityReceiver != null) {
            // The field is cleared so a second call does not unregister again. Unregistering a
            // receiver that is not registered throws IllegalArgumentException.
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Finds a menu item in the list for the given service identifier
     *
     * @param serviceIdentifier identifier of the service
     * @return the last matching menu item, or null if none matches (or the identifier is null)
     */
    public lu.aldeza.model.MenuItem retrieveMenuItemByServiceIdentifier(String serviceIdentifier) {
        lu.aldeza.model.MenuItem menuItem = null;

        for (int i = 0; i < layoutManager.getMenuAdapter().getCount(); i++) {
            // The whole list is scanned, so the last matching item wins. A null identifier never
            // matches.
            if (serviceIdentifier != null && serviceIdentifier.equals(layoutManager.getMenuAdapter().getItem(i).getIdentifier())) {
                menuItem = layoutManager.getMenuAdapter().getItem(i);
            }
        }
        return menuItem;
    }

    /**
     * Display an alert dialog on new newConfig upload. Confirming it reloads the shell.
     */
    private void displayNewConfigurationAvailablePopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(DeviceConfiguration.getSharedInstance().getUpdateMessage());
        // The dialog cannot be dismissed without confirming, so the shell is always reloaded.
        builder.setCancelable(false);

        builder.setPositiveButton(
            getResources().getText(R.string.button_ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d(TAG, "Reload shell");
                    // This is the same shell reset as the three-hour reload in onResume.
                    layoutManager.refreshLayout();
                    webViewFragmentsArray = null;
                    webViewFragmentsArray = new IterableSparseArray<>();
                    currentWebView = null;
                    onItemSelected(layoutManager.getFirstServicePosition(), null);
                }
            });

        builder.show();

    }

    /**
     * Reload menu layout and navbar title if new configuration contains transparent update.
     *     - mapping category/service names
     *     - service image
     *     - service title
     *     - service url
     */
    private void transparentConfigurationUpdate() {
        Service serviceToUpdate = null;

        for (int menuIndex = 0; menuIndex < layoutManager.getMenuAdapter().getCount(); menuIndex++) {
            lu.aldeza.model.MenuItem menuItem = layoutManager.getMenuAdapter().getItem(menuIndex);
            Log.d(TAG, "Menu item title : " + menuItem.getTitle());

            if (menuItem.isCategory()) {
                /** Categories **/
                for (Category category : DeviceConfiguration.getSharedInstance().getCategories()) {
                    // Only the first category with the same identifier and a different name
                    // renames the item.
                    if (category.getIdentifier().equals(menuItem.getIdentifier()) && (!category.getName().equals(menuItem.getTitle()))) {
                        menuItem.setTitle(category.getName());
                        break;
                    }
                }

            } else {
                /** Services **/
                boolean isCurrent = currentWebView != null && menuItem.getIdentifier().equals(currentWebView.getService().getIdentifier());
                // Name and icon changes are written into the menu item. Header image and url
                // changes only mark the displayed service for the title refresh below. When
                // several services match, the last one wins.
                for (Category category : DeviceConfiguration.getSharedInstance().getCategories()) {
                    for (Service service : category.getServices()) {

                        if (service.getIdentifier().equals(menuItem.getIdentifier()) && (!service.getName().equals(menuItem.getTitle()))) {
                            menuItem.setTitle(service.getName());
                            if (isCurrent) serviceToUpdate = service;
                        }

                        if (service.getIdentifier().equals(menuItem.getIdentifier()) && (!service.getIconUrl().equals(menuItem.getIconUrl()))) {
                            menuItem.setIconUrl(service.getIconUrl());
                            if (isCurrent) serviceToUpdate = service;
                        }

                        if (service.getIdentifier().equals(menuItem.getIdentifier()) && !(service.getHeaderTitleImage() == null) && (!service.getHeaderTitleImage().equals(menuItem.getService().getHeaderTitleImage()))) {
                            if (isCurrent) serviceToUpdate = service;
                        }

                        if (service.getIdentifier().equals(menuItem.getIdentifier()) && (!service.getUrl().equals(menuItem.getService().getUrl()))) {
                            if (isCurrent) serviceToUpdate = service;
                        }
                    }
                }

            }
        }

        /** The displayed service has been updated: reloading the new title **/
        if (currentWebView != null && serviceToUpdate != null) {
            layoutManager.updateTitleBar(serviceToUpdate.getName(), serviceToUpdate.getHeaderTitleImage());

            // If the current web view url has changed: reloading a new web view
            if (!serviceToUpdate.getUrl().equals(currentWebView.getUrl())) {
                this.currentWebView.loadUrl(serviceToUpdate.getUrl());
            }
        }

        //Reload menu
        layoutManager.getMenuAdapter().notifyDataSetChanged();

    }

    /**
     * Call push service to configure the parameter and enable push notification.
     */
    private void configurePushService() {

        Log.d(TAG, "Configure push notifications");

        PushService pushService = new PushServiceImpl(this);

        pushService.configurePushNotifications();

        boolean pushStatus = pushService.isPushEnabled();

        Log.d(TAG, "Push status: " + pushStatus);

        // The push, NFC and GPS states are published to the shared configuration so other
        // components can read them.
        CityAppConfiguration.getSharedInstance().setPushStatus(pushStatus);
    }

    /**
     * Call beacon service to configure the parameter and enable beacon listener.
     */
    private void configureListenerBeacon() {
        Log.d(TAG, "Configure beacon listener");

        BeaconServiceImpl beaconServiceImpl = new BeaconServiceImpl(this, this);

        beaconServiceImpl.configureBeaconListener();
    }

    /**
     * Configure the nfc reader.
     */
    private void configureNfcService() {

        Log.d(TAG, "Configure NFC reader");

        nfcService = new NfcServiceImpl(this);

        nfcService.enableNfcReader();

        boolean nfcStatus = nfcService.isNfcEnabled();

        Log.d(TAG, "Nfc status: " + nfcStatus);

        CityAppConfiguration.getSharedInstance().setNfcStatus(nfcStatus);
    }

    public void refreshGpsStatus() {
        boolean gpsStatus = GeolocationManager.gpsStatus(this);

        CityAppConfiguration.getSharedInstance().setGpsStatus(gpsStatus);
    }

    public NfcService getNfcService() {
        return nfcService;
    }

    public HcWebView getCurrentWebView() {
        return currentWebView;
    }

    public ButteryProgressBar getProgressBar() {
        return progressBar;
    }
}
