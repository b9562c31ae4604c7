/*
 * Posts a system notification when an alarm broadcast arrives, using a JSON record kept in private
 * shared preferences. onReceive reads the int extra "uid", builds the storage key from it, parses
 * title, message and target URL (all optional), and hands them to showNotification.
 * showNotification builds the tap intent and the notification, and on API 26+ the channel, then
 * posts under the same uid, so a later alarm with that uid replaces the earlier notification. If
 * the key is absent or the JSON fails to parse, nothing is shown.
 */
package lu.aldeza.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.push.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiverLocalNotification extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiverLocalNotification";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The file name is both literals upper-cased and joined, giving "VDLPreferences_RELEASE".
		SharedPreferences preferences = context.getSharedPreferences("vdl".toUpperCase() + "Preferences_"
				+ "release".toUpperCase(), Context.MODE_PRIVATE);
		
		// A broadcast without "uid" falls back to 1, so it reads entry 1 and posts notification id
		// 1.
		Integer localNotificationId = intent.getIntExtra("uid", 1);

		// For uid 7 the key is "cityAppStorageLocalNotification7".
		String storageKey = "cityAppStorage" + "LocalNotification" + localNotificationId;
        if(preferences.contains(storageKey)){
            try {
                // parse value
                JSONObject storedLocalNotification = new JSONObject(preferences.getString(storageKey, ""));

                // display notification
                String messageToDisplay, messageTitle, destinationUrl;

                // message
                messageToDisplay = "";
                // Each field is optional; a missing key leaves the empty-string default in place.
                if(storedLocalNotification.has("message")){
                    messageToDisplay = storedLocalNotification.getString("message");
                }

                // message title
                messageTitle = "";
                if(storedLocalNotification.has("title")){
                    messageTitle = storedLocalNotification.getString("title");
                }

                // destination url
                destinationUrl = "";
                if(storedLocalNotification.has("schema")){
                    destinationUrl = storedLocalNotification.getString("schema");
                }
                if(destinationUrl==null || "".equals(destinationUrl)){
                    destinationUrl = CityAppConfiguration.getSharedInstance().getFlavor()+"://";
                }

                // The uid doubles as the notification id, which ties each stored record to one
                // visible notification.
                showNotification(messageTitle, messageToDisplay, destinationUrl, localNotificationId, context);

            } catch (JSONException e) {
                // A malformed record is only logged; the stored entry is left as it is.
                Log.e("AlarmReceiverLclNotif", "Error when trying to parse json local notification ", e);
            }
        }
	}

    private void showNotification(String messageTitle, String messageToDisplay, String destinationUrl,
                                  Integer localNotificationId, Context context) {
        // Récupération du NotificationManager
        NotificationManager manager = null;

        // Définition de l'action à exécuter au clic sur la notification.
        // Un intent implicite contenant un objet URI
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        // Only on Gingerbread+ with a non-empty URL is the intent replaced by a VIEW intent on
        // that URI; otherwise it stays a bare MAIN intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            if(destinationUrl != null && !destinationUrl.isEmpty())
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(destinationUrl));
        }
        // SINGLE_TOP reuses the target activity if it is already on top instead of stacking a new
        // copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Conversion en intent explicite grâce à une PendingIntent
        PendingIntent pendingIntent =
                PendingIntent.getActivities(context, 0, new Intent[]{notificationIntent},
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Définition de la notification

        Notification notification = null;
        String CHANNEL_ID = "my_channel_garbages";
        CharSequence name = "Channel garbages";

        // From API 26 a notification must name a channel; the channel itself is created below,
        // before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.notif)
					.setContentTitle(messageTitle)
					.setContentText(messageToDisplay)
					.setAutoCancel(true) // la notification disparaît au clic de l'utilisateur
					.setContentIntent(pendingIntent).build();
			// Sound is OR-ed into the defaults bits after build, so any other default flags are
			// kept.
			notification.defaults |= Notification.DEFAULT_SOUND;
        } else {

			// Before API 26 the builder takes no channel id.
			Notification.Builder notifBuilder = new Notification.Builder(context);
			notification = notifBuilder
					.setSmallIcon(R.drawable.notif)
					.setContentTitle(messageTitle)
					.setContentText(messageToDisplay)
					.setAutoCancel(true) // la notification disparaît au clic de l'utilisateur
					.setContentIntent(pendingIntent).build();
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

        // Notification de l'application
        if (null != notification) {
            // Récupération du NotificationManager
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,  name, importance);
                // Creating a channel that already exists keeps the user's importance and sound
                // choices, so calling this on every alarm is allowed.
                manager.createNotificationChannel(mChannel);
            }
            // Posting with an id already in use replaces that notification rather than adding a
            // second one.
            manager.notify(localNotificationId, notification);
        }
    }
}
