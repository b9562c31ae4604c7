/*
 * Implements PushService on top of Play Services and AlarmManager. configurePushNotifications
 * starts RegistrationIntentService once Play Services is usable. isPushEnabled needs three things:
 * usable Play Services, a stored registration id marked as sent, and notifications allowed by the
 * user; incomplete state also restarts registration. Local notifications are alarms that broadcast
 * to AlarmReceiverLocalNotification. The integer id serves both as the uid extra and as the
 * PendingIntent request code, and that code is how print and remove find an alarm again.
 */
package lu.aldeza.push.impl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Date;
import java.util.UUID;

import lu.aldeza.push.gcm.RegistrationIntentService;
import lu.aldeza.push.local.AlarmReceiverLocalNotification;
import lu.aldeza.service.push.PushService;

public class PushServiceImpl implements PushService {

    private static final String TAG = "PushServiceImpl";

    /**
     * Must be an Activity whenever Play Services is unavailable, because checkPlayServices casts
     * it to show a dialog or to finish it.
     */
    private Context context;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public PushServiceImpl(Context context) {
        this.context = context;
    }


    @Override
    public void configurePushNotifications() {
        Log.d(TAG, "Configure push notifications for running app");

        // Check google play service
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(context, RegistrationIntentService.class);
            context.startService(intent);
        }
    }

    @Override
    public String addLocalNotification(Date date) {
        // A random int that can be negative; in the rare case it repeats an existing id, the new
        // alarm replaces the old one.
        int localNotificationId = UUID.randomUUID().hashCode();
        return addLocalNotification(date, localNotificationId);
    }

    @Override
    public String addLocalNotification(Date date, int localNotificationId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiverLocalNotification.class);
        intent.putExtra("uid", localNotificationId);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same id before creating
        // a new one, so adding an id again reschedules that alarm instead of keeping both.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                localNotificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Marshmallow and later use the exact alarm that also fires during Doze, Lollipop and
        // Lollipop MR1 use setExact, and older releases use set, which the system may deliver
        // late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }
        }

        printLocalNotification(Integer.valueOf(localNotificationId));
        return String.valueOf(localNotificationId);
    }

    @Override
    public void printLocalNotification(Integer localNotificationId) {
        Intent intent = new Intent(context, AlarmReceiverLocalNotification.class);
        intent.putExtra("uid", localNotificationId);
        // The lookup intent carries no uid extra, but extras are ignored when PendingIntents are
        // matched, so it still finds the alarm under the same request code; FLAG_NO_CREATE returns
        // null instead of creating one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                localNotificationId,
                new Intent(context, AlarmReceiverLocalNotification.class),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            Log.i(TAG, "Print PendingIntent id=" + localNotificationId + " " + pendingIntent);
        } else {
            Log.i(TAG, "Print PendingIntent id=" + localNotificationId + " not exist");
        }
    }

    @Override
    public String removeLocalNotification(Integer localNotificationId) {
        Intent intent = new Intent(context, AlarmReceiverLocalNotification.class);
        intent.putExtra("uid", localNotificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                localNotificationId,
                intent,
                PendingIntent.FLAG_NO_CREATE);
        // Cancelling the PendingIntent stops the alarm's broadcast from being delivered; the id is
        // returned whether or not an alarm existed.
        if (pendingIntent != null) {
            pendingIntent.cancel();
            Log.i(TAG, "Remove PendingIntent id=" + localNotificationId + " is removed " + pendingIntent);
        } else {
            Log.i(TAG, "Remove PendingIntent id=" + localNotificationId + " not exist");
        }
        return String.valueOf(localNotificationId);
    }

    /**
     * The && chain short-circuits: isRegisterNeeded, and any registration it starts, runs only if
     * Play Services checks out, and the notification setting is read last.
     */
    @Override
    public boolean isPushEnabled() {
        // check play service and google token
        return checkPlayServices() && !isRegisterNeeded() && isNotificationAllowShow();
    }

    private boolean isRegisterNeeded() {
        boolean registerNeeded = false;

        // check google token
        if (getRegistrationId().isEmpty() || !hasSentTokenToServer()) {
            // Querying isPushEnabled therefore starts registration as a side effect, and the
            // result stays false until RegistrationIntentService has stored both the id and the
            // sent flag.
            configurePushNotifications();
            Log.i(TAG, "Registration id is empty.");
            registerNeeded = true;
        } else {
            registerNeeded = false;
        }

        return registerNeeded;
    }

    private String getRegistrationId() {
        // check if we have stored the registrationId into preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(RegistrationIntentService.buildAppPreference(), Context.MODE_PRIVATE);
        String registrationId = sharedPreferences.getString(RegistrationIntentService.PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            registrationId = "";
        }
        return registrationId;
    }

    private Boolean hasSentTokenToServer() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RegistrationIntentService.buildAppPreference(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(RegistrationIntentService.SENT_TOKEN_TO_SERVER, false);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // If Play Services is missing or outdated, a resolvable error shows the Play dialog with
        // request code 9000 and any other error finishes the activity; both cases return false.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        boolean playServiceEnabled = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                ((Activity) context).finish();
            }
            playServiceEnabled = false;
        }
        return playServiceEnabled;
    }

    private boolean isNotificationAllowShow() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
