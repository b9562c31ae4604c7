/*
 * Checks push registration against the test backend. With a package named like Play services
 * installed, a launch queues RegistrationIntentService, and runRegistrations executes it by hand.
 * The stored device UUID, token and sent flag are then compared with what the backend recorded. A
 * token refresh clears the instance-id preferences so a new token arises, then expects a PATCH of
 * the existing registration, even after the configuration singleton is reset; a refused PATCH
 * leaves the old token stored. Without the package an error dialog shows and nothing registers.
 * Delivered messages become notifications whose taps open the splash activity.
 */
package lu.aldeza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import lu.aldeza.Shell;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.activities.SplashScreenActivity;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.push.gcm.HotCityGcmListenerService;
import lu.aldeza.push.gcm.HotCityInstanceIDListenerService;
import lu.aldeza.push.gcm.RegistrationIntentService;
import lu.aldeza.web.HcWebViewInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Push registration at the shell's start, token refresh, push messages and the page's push status. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * pushRequests matches this path anywhere in a request line, so the collection POST and the
     * per-device PATCH both count.
     */
    private static final String REGISTRATIONS = "/push/api/configurations/vdl/registrations";

    /**
     * The test application, whose shadow records the services and activities it starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource backend = Shell.backend();

    /** With Play services the shell registers the device: one POST, and the token is stored. */
    @Test
    public void launchRegistersTheDevice() throws Exception {
        // Installed before the launch, since the launch decides at start whether to register or
        // show the error dialog.
        installPlayServices();
        Shell.launch();
        // Robolectric only queues started services, so the registration work runs here and not
        // during the launch.
        runRegistrations();

        // The device UUID is the key of the backend's registrations map and of the PATCH path.
        String uuid = preferences().getString("deviceUUID", null);
        // Exactly one push request, a POST, because the device had no registration before.
        assertEquals(List.of("POST " + REGISTRATIONS), pushRequests());
        JSONObject sent = new JSONObject(Backend.registrations().get(uuid));
        assertEquals("google", sent.getString("type"));
        assertEquals(preferences().getString(RegistrationIntentService.PROPERTY_REG_ID, null), sent.getString("deviceToken"));
        assertTrue(preferences().getBoolean(RegistrationIntentService.SENT_TOKEN_TO_SERVER, false));
    }

    /** Play services gives a new token: the refresh registers again, with a PATCH of the device, also in a process the shell did not start. */
    @Test
    public void aRefreshedTokenIsPatched() throws Exception {
        installPlayServices();
        Shell.launch();
        runRegistrations();
        // The token from the first registration, kept to prove that the refresh changes it.
        String first = preferences().getString(RegistrationIntentService.PROPERTY_REG_ID, null);

        String token = refreshToken();
        String uuid = preferences().getString("deviceUUID", null);
        // A different token shows that clearing the instance-id preferences made a new one.
        assertNotEquals(first, token);
        // The launch's POST comes first, then the refresh's PATCH addressed by the stored UUID.
        assertEquals(List.of("POST " + REGISTRATIONS, "PATCH " + REGISTRATIONS + "/" + uuid), pushRequests());
        assertEquals(token, new JSONObject(Backend.registrations().get(uuid)).getString("deviceToken"));

        String patched = token;
        // Clearing the static singleton stands in for a process the shell never started, so the
        // refresh must work without the configuration the launch had set.
        ReflectionHelpers.setStaticField(CityAppConfiguration.class, "sharedInstance", null);
        token = refreshToken();
        assertNotEquals(patched, token);
        // The backend now holds the second refreshed token under the same UUID.
        assertEquals(token, new JSONObject(Backend.registrations().get(uuid)).getString("deviceToken"));
    }

    /** The backend no longer knows the device and refuses the PATCH: the new token is not stored. */
    @Test
    public void aRefusedRegistrationStoresNothing() {
        installPlayServices();
        Shell.launch();
        runRegistrations();
        String first = preferences().getString(RegistrationIntentService.PROPERTY_REG_ID, null);
        // The reset makes the backend forget the device. The test then expects the refused PATCH
        // as the first logged request and an empty registrations map.
        Backend.reset();

        // refreshToken reads back the stored token, which is still the first one because the
        // refused PATCH stored nothing.
        assertEquals(first, refreshToken());
        assertEquals("PATCH", Backend.requests().get(0).split(" ")[0]);
        assertTrue(Backend.registrations().isEmpty());
    }

    /** Without Play services the shell shows their error dialog and registers nothing. */
    @Test
    public void missingPlayServicesShowTheErrorDialog() {
        HcActivity shell = Shell.launch();

        boolean errorDialog = false;
        // |= keeps the flag true once any shown AlertDialog's message mentions Play services,
        // whatever dialogs come before or after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            errorDialog |= dialog instanceof AlertDialog
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("Google Play services");
        }
        assertTrue(errorDialog);
        // No registration service was queued, so none runs.
        assertEquals(0, runRegistrations());
        // Both the configuration singleton and the page bridge report push as off.
        assertFalse(CityAppConfiguration.getSharedInstance().getPushStatus());
        assertFalse(bridge(shell).getPushStatus());
    }

    /** The page's push status follows the stored registration. */
    @Test
    public void pushStatusFollowsRegistration() {
        installPlayServices();
        HcActivity shell = Shell.launch();
        // Nothing is stored before runRegistrations, so the status is false even though the
        // package is present.
        assertFalse(bridge(shell).getPushStatus());

        runRegistrations();
        // The same bridge now reads the registration that was just stored.
        assertTrue(bridge(shell).getPushStatus());
    }

    /** A delivered message shows its title and body; a tap opens its target, by default vdl://. */
    @Test
    public void aPushMessageShowsItsNotification() throws Exception {
        // One message has an explicit target, and the next has none, to exercise the default.
        deliver("Waste", "Paper tomorrow", "vdl://waste");
        deliver("News", "Town fair", null);

        List<String> shown = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Sending the content intent records the activity start on the app shadow, which is
            // read back next.
            notification.contentIntent.send();
            Intent tap = shadowOf(app).getNextStartedActivity();
            // Every tap resolves to SplashScreenActivity, whatever the message's target.
            assertEquals(SplashScreenActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
            shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + "|"
                    + notification.extras.getString(Notification.EXTRA_TEXT) + "|" + tap.getDataString());
        }
        // The order of getAllNotifications is not relied on, so sorting the lines makes the
        // comparison fixed.
        shown.sort(null);
        assertEquals(List.of("News|Town fair|vdl://", "Waste|Paper tomorrow|vdl://waste"), shown);
        // Both messages are posted on a single notification channel.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
    }

    /**
     * Adds a package named like Play services to the shadow package manager. No other package info
     * is set.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Runs each registration the app started, as Android runs a started IntentService. */
    private int runRegistrations() {
        int runs = 0;
        // Drains the whole queue of started services. Intents for other services are taken off the
        // queue and skipped without being run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
                // create, handleIntent and destroy run the service's work synchronously on the
                // test thread, so its results are stored when this returns.
                Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent().destroy();
                runs++;
            }
        }
        return runs;
    }

    /** Play services gives this app instance a new id, hence a new token, and starts the refresh service. */
    private String refreshToken() {
        // commit writes synchronously, so the cleared instance-id data is gone before the refresh
        // service starts.
        app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
        // A single start command to the refresh listener, which is expected to queue a
        // registration for runRegistrations below.
        Robolectric.buildService(HotCityInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistrations();
        return preferences().getString(RegistrationIntentService.PROPERTY_REG_ID, null);
    }

    /** Play services delivers a message to the app's listener service, its data as the intent's extras. */
    private void deliver(String title, String body, String target) {
        Bundle data = new Bundle();
        // The data keys become the intent's extras, and the target key is only set when one is
        // given.
        data.putString("from", "projectNumber");
        data.putString("title", title);
        data.putString("body", body);
        if (target != null) {
            data.putString("target", target);
        }
        // A Play services message arrives as an intent with the RECEIVE action and its data as
        // extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        Robolectric.buildService(HotCityGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private SharedPreferences preferences() {
        // The same preference file that RegistrationIntentService writes, named by its
        // buildAppPreference.
        return app.getSharedPreferences(RegistrationIntentService.buildAppPreference(), Context.MODE_PRIVATE);
    }

    private static List<String> pushRequests() {
        List<String> push = new ArrayList<>();
        for (String request : Backend.requests()) {
            if (request.contains(REGISTRATIONS)) {
                push.add(request);
            }
        }
        return push;
    }

    /**
     * "Android" is the name under which the shell exposes its bridge to the page.
     */
    private static HcWebViewInterface bridge(HcActivity shell) {
        return (HcWebViewInterface) shadowOf(shell.getCurrentWebView()).getJavascriptInterface("Android");
    }
}
