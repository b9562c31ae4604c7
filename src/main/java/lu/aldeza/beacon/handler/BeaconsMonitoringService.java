/*
 * Watches for Bluetooth beacons in the background and, when a subscribed beacon is close, fetches
 * notification text from a server and posts a system notification. onCreate starts a
 * RestBeaconsTasks whose onPostExecute stores the regions, creates the RegionBootstrap and binds
 * the BeaconManager. Binding leads to onBeaconServiceConnect, which registers range and monitor
 * notifiers and starts ranging and monitoring each region. Each non-empty ranging batch is stored
 * in listBeacon, with its first entry in lastBeacon, before didRangeBeacon checks distance, a
 * 60-second throttle and the subscriptions in shared preferences, then hands the HTTP request to a
 * worker thread. Region enter and state callbacks also call didRangeBeacon, reusing the last
 * stored batch.
 */
package lu.aldeza.beacon.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lu.aldeza.beacon.R;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.configuration.EnvironmentBeaconBus;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconsMonitoringService extends Service implements BootstrapNotifier, BeaconConsumer {

	private static final String TAG = "BeaconActivity";

	private RegionBootstrap regionBootstrap;
	private BackgroundPowerSaver backgroundPowerSaver;
	/**
	 * Distance bounds for ifBeaconIsRanged: a beacon counts only when its distance is strictly
	 * between 0 and 4.
	 */
	public static final double DOUBLE_QUATRE = 4.0;
	public static final double DOUBLE_ZERO = 0.0;
	private BeaconManager beaconManager;
	/**
	 * First beacon of the latest non-empty ranging batch; null until one arrives.
	 */
	private Beacon lastBeacon;
	private boolean haveDetectedBeaconsSinceBoot = false;
	/**
	 * Empty until onPostExecute replaces it, so the loops over it before then do nothing.
	 */
	private List<Region> beaconRegionsConfig = new ArrayList<>();
	/**
	 * Milliseconds of the last notification request; starting at 0 lets the first favorite pass
	 * the 60-second check at once.
	 */
	private Long beaconTimer = 0l;
	/**
	 * The whole collection from the latest non-empty ranging callback; lastBeacon is taken from
	 * it.
	 */
	private Collection<Beacon> listBeacon = new ArrayList<>();
	private RestBeaconsTasks task;

	@Override
	public void onCreate() {

		super.onCreate();

		// The UUID list is fetched in the background; monitoring is set up on the main thread once
		// it has arrived.
		task = new RestBeaconsTasks() {
			@Override
			protected void onPostExecute(ArrayList<Region> regions) {
				/*
				 Get UUID list for beacon ranging
				 */
				beaconRegionsConfig = regions;

				// onPostExecute runs on the main thread after the download, so the manager is
				// created only once the regions are known.
				beaconManager = BeaconManager.getInstanceForApplication(BeaconsMonitoringService.this);
				Log.d(TAG, "setting up background monitoring for beacons and power saving");

				// The bootstrap reports region entry, exit and state to this service through the
				// BootstrapNotifier methods below.
				regionBootstrap = new RegionBootstrap(BeaconsMonitoringService.this, beaconRegionsConfig);
				backgroundPowerSaver = new BackgroundPowerSaver(BeaconsMonitoringService.this);

				try {
					beaconManager.updateScanPeriods();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Scanning runs with foreground settings instead of the background ones.
				beaconManager.setBackgroundMode(false);
				// Binding ends in onBeaconServiceConnect, which needs both beaconManager and
				// beaconRegionsConfig set above.
				beaconManager.bind(BeaconsMonitoringService.this);
			}
		};
		try {
			task.execute();
		} catch (Exception e) {
			Log.d(TAG, "Error on restBeaconsTask: ", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A list still on its way sets nothing up
		task.cancel(false);
		try {
			// Ranging and monitoring stop and the service is unbound. Before the regions have
			// arrived, beaconManager is null, and the loop over the empty list never touches it.
			for (Region beaconRegion : beaconRegionsConfig) {
				beaconManager.stopRangingBeaconsInRegion(beaconRegion);
				beaconManager.stopMonitoringBeaconsInRegion(beaconRegion);
			}
		} catch (RemoteException e) {
		}
		// regionBootstrap is created together with beaconManager, so this check guards both.
		if (beaconManager != null) {
			regionBootstrap.disable();
			beaconManager.unbind(this);
		}
	}

	// ------------------------------------------------------------------------------
	// Business Management
	// ------------------------------------------------------------------------------
	/**
	 * Look for favorites beacon based on beaconId
	 *
	 * @return JSONObject the beacon favorite found
	 */
	private JSONObject lastBeaconIsFavorite() {
		// Each preference whose key starts with the subscribed-beacons prefix is parsed as a JSON
		// array, and the first object whose "major" and "minor" strings equal lastBeacon's id2 and
		// id3 as text is returned; e.g. id2 12 and id3 3 match {"major":"12","minor":"3"}.
		final SharedPreferences sharedPreferences   = this.getSharedPreferences(buildAppPreference(), MODE_PRIVATE);
		final Map<String, ?>    prefMap             = sharedPreferences.getAll();
		// The prefix length is used only to trim the key in the log line.
		final String            STORAGE_KEY_PREFIX	= "cityAppStorage";

		JSONArray jsonBeacons       = null;

		//Browse keys to identify beacon subscription keys
		for(final String prefKey : prefMap.keySet()) {
			if(prefKey != null && prefKey.startsWith("cityAppStoragesubscribedBeacons")) {
				// Values under these keys must be strings, because the cast is done outside the
				// try block.
				final String prefValue = (String) prefMap.get(prefKey);
				Log.d(TAG, "Element to return key= " + prefKey.substring(STORAGE_KEY_PREFIX.length()) + " value= " + prefValue);
				try {
					//Get beacon list in preference storage
					jsonBeacons = new JSONArray(prefValue);
					Log.d(TAG, "Element to return JSONArray= " + jsonBeacons);
					for(int index=0; index < jsonBeacons.length(); index++) {
						final JSONObject jsonBeacon = jsonBeacons.getJSONObject(index);
						//Find the matched beacon by using lastBeacon
						if(
							jsonBeacon != null && lastBeacon != null &&
							jsonBeacon.getString("major").equals(String.valueOf(lastBeacon.getId2())) &&
							jsonBeacon.getString("minor").equals(String.valueOf(lastBeacon.getId3()))
						) {
							return jsonBeacon;
						}
					}
				} catch (final JSONException je) {
					// A bad array, or an object lacking "major" or "minor", abandons this key and
					// the loop moves on to the next one.
					je.printStackTrace();
				}
			}
		}
		return null;
	}


	private void didRangeBeacon() {
		if (ifBeaconIsRanged()) {
			// Throttle: after one request starts, later ones wait until more than 60000 ms have
			// passed. The timer is reset only when a favorite is found, so non-favorite beacons
			// never start the wait.
			if ((Calendar.getInstance().getTimeInMillis() - beaconTimer) > 60000) {
				final JSONObject beaconJson = lastBeaconIsFavorite();
				if (beaconJson != null) {
					beaconTimer = Calendar.getInstance().getTimeInMillis();
					// Runs the network request off the calling thread.
					Thread beaconGetinfoThread = new Thread(new Runnable() {
						@Override
						public void run() {
							beaconGetInfoNotification(beaconJson);
						}
					});
					beaconGetinfoThread.start();
				}
			}

		}
	}

	public static String buildAppPreference() {
		// File name built from flavor and build type, both upper-cased; e.g. "city" and "debug"
		// give "CITYPreferences_DEBUG".
		return CityAppConfiguration.getSharedInstance().getFlavor().toUpperCase() + "Preferences_" + CityAppConfiguration.getSharedInstance().getBuildType().toUpperCase();
	}

	/**
	 * Get info about beacon to trigger notification
	 */
	private void beaconGetInfoNotification(final JSONObject beaconJson){
		HttpURLConnection urlConnection			= null;
		JSONObject        jsonNotificationInfos	= null;

		final String urlString = buildUrlForNotification(CityAppConfiguration.getSharedInstance().getBuildType());

		try {
			// The query comes from the favorite's lineId, directionId and id. A missing key throws
			// JSONException, caught below, and no notification is shown.
			String urlBeaconTag = urlString + "?lineId=" + beaconJson.getString("lineId") + "&directionId=" + beaconJson.getString("directionId") + "&stationId=" + beaconJson.getString("id");

			Log.i(TAG, "urlBeaconTag : " + urlBeaconTag);
			URL url = new URL(urlBeaconTag);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Content-Type", "application/json");

			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
			String responseLine  = null;
			String jsonNotificationText = new String();
			while ((responseLine = reader.readLine()) != null) {
				jsonNotificationText += responseLine;
			}
			reader.close();
			jsonNotificationInfos = new JSONObject(jsonNotificationText);
			// A notification is posted only when all three fields are present and not null.
			if(
				!jsonNotificationInfos.isNull("notification_title") &&
				!jsonNotificationInfos.isNull("notification_text") &&
				!jsonNotificationInfos.isNull("target_schema")
			) {
				showNotification(
					jsonNotificationInfos.getString("notification_title"),
					jsonNotificationInfos.getString("notification_text"),
					jsonNotificationInfos.getString("target_schema")
				);
			}
		} catch (Exception e) {
			// Any failure, from the network or the JSON, is only logged; finally still
			// disconnects.
			Log.e(TAG, "Error during build beacon notification : {}", e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Define if a beacon has been ranged or not
	 *
	 * @return true if a beacon has been ranged
	 */
	private boolean ifBeaconIsRanged() {
		if (!listBeacon.isEmpty()) {
			for (Beacon beacon : listBeacon) {
				Log.i(TAG, "RegionUtils.computeAccuracy(lastBeacon) : " + lastBeacon.getDistance());
				// True when lastBeacon matches an entry of listBeacon by its three ids and its
				// distance lies strictly between 0 and 4.
				if (lastBeacon != null && lastBeacon.getId1().equals(beacon.getId1()) && lastBeacon.getId2() == beacon.getId2() && lastBeacon.getId3() == beacon.getId3() && lastBeacon.getDistance() > DOUBLE_ZERO && lastBeacon.getDistance() < DOUBLE_QUATRE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Show notification
	 *
	 * @param title  title
	 * @param text   text
	 * @param target target
	 */
	private void showNotification(String title, String text, String target) {
		Intent    openHomePage;
		// An empty target falls back to a plain ACTION_MAIN intent.
		if (target != null && !target.isEmpty()) {
			openHomePage = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		} else {
			openHomePage = new Intent(Intent.ACTION_MAIN);
		}
		openHomePage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification reuse and update the
		// same pending intent.
		final PendingIntent pending = PendingIntent.getActivities(this, 0, new Intent[]{openHomePage}, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;
		// From Android O a channel id is required; the channel with that id is created below
		// before notify.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			notification = new Notification.Builder(this, "my_channel_beacon")
				.setSmallIcon(R.drawable.notif)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(pending)
				.build();
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.notif)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(pending)
				.build();
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		if (notification != null) {
			// Platform specific stuff
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("my_channel_beacon",
					"Channel beacon notification", NotificationManager.IMPORTANCE_DEFAULT);
				// Creating a channel that already exists does nothing, so repeating this for each
				// notification is harmless.
				notificationManager.createNotificationChannel(channel);
			}
			// Fixed id 1, so each new notification replaces the previous one.
			notificationManager.notify(1, notification);
		}
	}

	private String buildUrlForNotification(final String buildType){
        // Stays empty when no EnvironmentBeaconBus constant matches the upper-cased build type.
        // The URL then has no protocol, and new URL throws inside the caller's try block.
        String hcenvUrl = "";
        for (EnvironmentBeaconBus hcenvBus : EnvironmentBeaconBus.values()) {
            if (hcenvBus.name().equals(buildType.toUpperCase())) {
                hcenvUrl = hcenvBus.getUrl();
				break;
            }
        }
		return hcenvUrl;
	}

	@Override
	public void onBeaconServiceConnect() {
		beaconManager.addRangeNotifier(new RangeNotifier() {
			@Override
			public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
				// Empty batches are ignored, so lastBeacon and listBeacon keep the last non-empty
				// batch.
				if (beacons.size() > 0) {
					Beacon firstBeacon = beacons.iterator().next();

					Log.i(TAG, "The first beacon " + firstBeacon.toString() + " is about " + firstBeacon.getDistance() + " meters away.");
					listBeacon = beacons;
					lastBeacon = firstBeacon;
					didRangeBeacon();
				}
			}
		});

		beaconManager.addMonitorNotifier(new MonitorNotifier() {
			@Override
			public void didEnterRegion(Region region) {
				Log.i(TAG, "The region " + region.toString());
				didRangeBeacon();
				try {
					// Entering any region restarts ranging and monitoring for every configured
					// region, not only the one entered.
					for (Region beaconRegion : beaconRegionsConfig) {
						beaconManager.startRangingBeaconsInRegion(beaconRegion);
						beaconManager.startMonitoringBeaconsInRegion(beaconRegion);
					}
				} catch (RemoteException e) {
				}
			}

			@Override
			public void didExitRegion(Region region) {
				Log.i(TAG, "The region " + region.toString());
			}

			@Override
			public void didDetermineStateForRegion(int state, Region region) {
				Log.i(TAG, "The region " + region.toString());
			}
		});
		try {
			// Ranging and monitoring begin here, once the beacon service is connected.
			for (Region beaconRegion : beaconRegionsConfig) {
				beaconManager.startRangingBeaconsInRegion(beaconRegion);
				beaconManager.startMonitoringBeaconsInRegion(beaconRegion);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void didEnterRegion(Region region) {
		Log.d(TAG, "did enter region.");

		Log.i(TAG, "I see a beacon again" + region.getId1() + region.getId2() + region.getId3());

		// No new ranging has happened yet, so this checks the previously stored batch.
		didRangeBeacon();

		try {
			for (Region beaconRegion : beaconRegionsConfig) {
				beaconManager.startRangingBeaconsInRegion(beaconRegion);
				beaconManager.startMonitoringBeaconsInRegion(beaconRegion);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void didExitRegion(Region region) {
		Log.i(TAG, "I no longer see a beacon.");
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
		Log.i(TAG, "I have just switched from seeing/not seeing beacons: " + state);
		didRangeBeacon();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it.
		return START_STICKY;
	}
}
