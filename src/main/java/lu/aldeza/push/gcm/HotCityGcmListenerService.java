/*
 * Turns each incoming GCM message into a system notification. onMessageReceived reads the title,
 * the body and an optional target URI from the message bundle and passes them to sendNotification.
 * sendNotification builds a notification with the app icon, expandable text and the default sound,
 * and adds a tap action that opens the target URI. On Android O and later the builder is tied to
 * CHANNEL_ID, and a channel with that same id is registered just before posting, so both places
 * must keep using the one constant.
 */
package lu.aldeza.push.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

import lu.aldeza.push.R;

public class HotCityGcmListenerService extends GcmListenerService {
    private static final String TAG = "HotCityGcmLS";
    /**
     * Must match the channel created in sendNotification, because on Android O and later a
     * notification posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "my_channel_push";
    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.d(TAG, "Message received from " + from);
        // Mapping information contains in extras
        String title = data.getString("title");
        Log.d(TAG, "Title= " + title);
        String message = data.getString("body");
        Log.d(TAG, "Body= " + message);
        String target = "vdl://";
        if (data.containsKey("target")) {
            target = data.getString("target");
        }

        sendNotification(title, message, target);

    }

    // Creates notification based on title and body received
    private void sendNotification(String title, String message, String target) {
        // A random id per message, so a new push never replaces an earlier notification.
        Integer notificationId = new Random().nextInt();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent targetIntent = null;
        // A null or empty target leaves targetIntent null, which skips setting a content intent
        // below, so tapping opens nothing.
        if (target != null && !target.isEmpty()) {
            targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder notificationBuilder = null;
        // Android O and later need the channel-aware constructor, while older releases use the
        // plain one and have no channels; both branches set the same fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder =
                    new Notification.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.notif)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notif))
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setStyle(new Notification.BigTextStyle().bigText(message))
                            .setSound(defaultSoundUri);
        } else {
            notificationBuilder =
                    new Notification.Builder(this)
                            .setSmallIcon(R.drawable.notif)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notif))
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setStyle(new Notification.BigTextStyle().bigText(message))
                            .setSound(defaultSoundUri);
        }
        if (targetIntent!=null) {
            // Request code 0 and no flags: notifications with the same target share one
            // PendingIntent; a different target URI gets its own.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
            notificationBuilder.setContentIntent(resultPendingIntent);
        }

        if (notificationBuilder!=null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // One channel for all pushes, the one the builder names; creating it again changes nothing.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Notification vdl",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // notificationId comes from Random, so it may be negative, and on a rare collision
            // with an earlier id it replaces that notification.
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

}
