package lu.aldeza.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.List;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.common.intent.GpsIntent;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.quarenia.R;

/**
 * Wraps LocationManager for an HcActivity; the context passed in must be an HcActivity, since it
 * is cast to one as the location listener when updates are requested or removed.
 */
public class GeolocationManager extends Service
{

	/* The context of the android app   */
	private Context context;

	/* The location of the device   */
	private Location location;

	/*
	 * The Location Manager that will request, manage or remove location
	 * updates.
	 */
	private LocationManager locationManager;

	/* Minimum distance change to receive updates   */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
	/* Minimum time gap in millisec to receive updates   */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
	/* To check if the alert need to be shown   */
	private boolean isAlertShown = false;

	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final String TAG = "GeolocManager";

	private Location lastKnownLocation;

	/* Whether location updates are requested, from startGeolocation until stopGeolocation */
	private boolean isListening = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public GeolocationManager(Context context)
	{
		// The context must be set before anything else, because canGetLocation and
		// startGeolocation both depend on it and on locationManager.
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		// Updates start only when both GPS and network providers are enabled; otherwise the
		// settings prompt is shown once.
		if (canGetLocation())
		{
			startGeolocation();
		}
		else
		{
			showGpsSettingsAlert();
		}
	}

	/**
	 * The no-argument form leaves context and locationManager null, so any method that reaches
	 * them will throw until a context is supplied.
	 */
	public GeolocationManager()
	{
	}

	/**
	 * Start GeolocationManager
	 */
	public void startGeolocation()
	{
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

		// A single Criteria object is reused for two lookups: first with fine accuracy, then with
		// coarse. Only enabled providers are returned.
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String fineProvider = locationManager.getBestProvider(criteria, true);

		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		String coarseProvider = locationManager.getBestProvider(criteria, true);

		// Both providers may resolve to the same name, in which case that provider is registered
		// twice. The interval is 10000 ms (10 s) and the minimum distance is 10 m.
		if (coarseProvider != null)
		{
		
			locationManager.requestLocationUpdates(coarseProvider, 10000, 10,
					(HcActivity) context);
		}

		if (fineProvider != null)
		{
			
			locationManager.requestLocationUpdates(fineProvider, 10000, 10, (HcActivity) context);
		}
		isListening = coarseProvider != null || fineProvider != null;

	

		// Seeds lastKnownLocation from cached fixes, so a value is available before the first
		// update arrives.
		location = getBestLastKnownLocation();
		if (location != null)
		{

			lastKnownLocation = location;
		}
	}

	/**
	 * Get current location
	 * 
	 * @return location
	 */
	@Deprecated
	public Location getLocation()
	{
		Log.i(TAG, "Get location");
		try
		{
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

			// get status (GPS and network enabled?)
			if (canGetLocation())
			{
				Criteria criteria = new Criteria();
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				locationManager.getBestProvider(criteria, true);

				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				locationManager.getBestProvider(criteria, true);

				// Providers are requested again only while no location is held; once location is
				// set, this method just returns it.
				if (location == null)
				{
					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.checkSelfPermission(context,
									Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					{

						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES,
								(HcActivity) context);

					}
					location = getBestLastKnownLocation();

					if (location != null)
					{
						lastKnownLocation = location;
					}
				}

			}
			else
			{
				showGpsSettingsAlert();
			}
		}
		catch (Exception e)
		{
			// Every failure, including a missing context or a cast error, is logged and swallowed,
			// so callers may get null.
			Log.e("GeolocationManager", "Error when trying to get location " + e.getMessage());
		}

			
		return location;
	}

	/**
	 * Get the most accurate last known location among the enabled providers,
	 * falling back to the current location if none is known.
	 * 
	 * @return best location found
	 */

	public Location getBestLastKnownLocation()
	{
		// Picks the cached fix with the smallest accuracy radius, where a smaller value is a
		// tighter fix. For example, 12 m beats 40 m.
		Location bestResult = null;
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		List<String> matchingProviders = locationManager.getProviders(true);
		for (String provider : matchingProviders)
		{
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null)
			{
				float accuracy = location.getAccuracy();
				if (bestResult == null || accuracy < bestResult.getAccuracy())
				{
					bestResult = location;
				}
			}
		}
		// If no provider has a cached fix, the field location is returned, which may itself be
		// null.
		if (bestResult == null)
		{
			bestResult = location;
		}
		return bestResult;
	}

	/**
	 * Get GPS and Network status
	 * 
	 * @return
	 */
	public boolean canGetLocation()
	{
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// The network provider is only checked when GPS is on, so the result is true only if both
		// are enabled.
		boolean networkEnabled = gpsEnabled && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsEnabled && networkEnabled)
		{
			return true;
		}
		return false;
	}

	/**
	 * Stop Geolocation
	 */
	public void stopGeolocation()
	{
		// resumeGeolocation restarts once isListening is false.
		if (locationManager != null)
		{
			locationManager.removeUpdates((HcActivity) context);
			locationManager = null;
		}
		isListening = false;
	}

	/**
	 * Resume Geolocationmanager
	 */
	public void resumeGeolocation()
	{
		// Restarting only when no updates are requested avoids registering the listener a second
		// time.
		if (!isListening)
		{
			startGeolocation();
		}
	}

	/**
	 * Check if gps is enable
	 * 
	 * @param context
	 * @return true if GPS is enabled, false if not
	 */
	public static boolean gpsStatus(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		// The cached GPS state in CityAppConfiguration is updated on every call, before the value
		// is returned.
		CityAppConfiguration.getSharedInstance().setGpsStatus(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Function to show settings alert dialog. On pressing the Settings button
	 * the location settings are launched
	 */
	public void showGpsSettingsAlert()
	{
		// The dialog is shown at most once until setIsAlertShown(false) is called; this keeps
		// repeated calls from stacking prompts.
		if (!isAlertShown)
		{

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

			// Setting Dialog Title
			String title = context.getResources().getString(R.string.alert_gps_settings_title);
			// Setting Dialog Message
			String message = context.getResources().getString(R.string.alert_gps_settings_message);

			alertDialog.setTitle(title);
			alertDialog.setMessage(message);

			String buttonSettings = context.getResources().getString(R.string.button_ok);
			String buttonCancel = context.getResources().getString(R.string.cancel);
			alertDialog.setPositiveButton(buttonSettings,
					new DialogInterface.OnClickListener()
					{
						// The context must be an Activity, so that the settings result comes back
						// with the GpsIntent.REQ_CODE request code.
						public void onClick(DialogInterface dialog, int which)
						{
							((Activity) context).startActivityForResult(new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									GpsIntent.REQ_CODE.getCode());

						}
					});

			alertDialog.setNegativeButton(buttonCancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								dialog.cancel();
							}
							catch (Exception e)
							{
								Log.e("GeolocationManager", "Not ready for close message " + e.getMessage());
							}
						}
					});

			AlertDialog gpsSettingsAlert = alertDialog.create();

			// Showing Alert Message
			gpsSettingsAlert.show();
			// The flag is set right after show(), whether or not the user answers.
			isAlertShown = true;
		}
	}

	public void setLastKnownLocation(Location location)
	{
		this.lastKnownLocation = location;
	}

	public boolean isAlertShown()
	{
		return isAlertShown;
	}

	public void setIsAlertShown(boolean isAlertShown)
	{
		this.isAlertShown = isAlertShown;

	}

	public Location getLastKnownLocation()
	{
	
		return lastKnownLocation;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
