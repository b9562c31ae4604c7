/*
 * Keeps a device configuration JSON in the app's private preferences, fetches it over HTTP with
 * device details in the query, and falls back to a bundled asset when nothing is stored and the
 * fetch yields nothing; the JSON is then parsed into the DeviceConfiguration singleton.
 * loadDeviceConfiguration clears the stored copy when the locale language changes, fetches and
 * stores a new one if none is stored, and parses it. Only right after a fresh store does it
 * download the logo and icons into app files that loadImage reads back. checkDeviceConfiguration
 * first reschedules garbage-collection local notifications, then compares version timestamps and
 * category or service modification dates with a newly fetched configuration, and reloads on a
 * difference. The methods share one preferences file named by buildAppPreference, holding the
 * configuration, language, device UUID, notification payloads and a transparent-update flag.
 */
package lu.aldeza.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import lu.aldeza.model.Category;
import lu.aldeza.model.DeviceConfiguration;
import lu.aldeza.model.Service;
import lu.aldeza.push.impl.PushServiceImpl;
import lu.aldeza.service.push.PushService;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class in charge of device configuration management
 * A {@link lu.aldeza.model.DeviceConfiguration} class stores all device configuration information
 * - Creation of {@link lu.aldeza.model.DeviceConfiguration}
 * - Loading {@link lu.aldeza.model.DeviceConfiguration} if it exists in the application preferences
 * - Calling MidApp to download last configuration
 */
public class DeviceConfigurationManager {
	/* TAG used to log with Android Console (ADB logcat) */
	private static final String TAG = "DeviceConfigManager";
	
	/* Declare app level activity */
	private Activity activity;
	
	/**
	 * Constructor for {@link DeviceConfigurationManager}
	 * @param activity
	 */
	public DeviceConfigurationManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Clear the stored device configuration
	 */
	public void clear() {
		// Only the deviceConfiguration key is removed; the language, UUID and notification keys
		// survive. commit writes synchronously, so the read that follows in
		// loadDeviceConfiguration already sees the removal.
		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.remove("deviceConfiguration");
        editor.commit();
	}
	
	
	/**
	 * Try to load the DeviceConfiguration. If its empty, download it and set it in the Application preferences
	 */
	public void loadDeviceConfiguration(){
		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
		
		// Set when a new configuration has been downloaded and stored
		Boolean configurationDownloaded = false;
		
		// Get current language
		String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
		
		// 0. Language changed?
    	String storedLanguage = sharedPref.getString("language", null);

    	// Example: if the device switches from "fr" to "de", the French configuration is dropped
    	// here, so the lookup below finds nothing and a new one is fetched with language=de in its
    	// URL.
    	if ((storedLanguage == null) || !currentLanguage.equals(storedLanguage)) {
    		Log.i(TAG, "Language has changed or has never been set, clearing device configuration");
    		clear();
    		Editor editor = sharedPref.edit();
            editor.putString("language", currentLanguage);
            editor.commit();
    	}
    	
    	// 1. Try to load stored device configuration if any
    	
    	// Get stored device configuration
    	String storedConfiguration = sharedPref.getString("deviceConfiguration", null);
    	    	
    	// 2. if none stored, request for a new one
    	if((storedConfiguration == null) || (storedConfiguration == "")){
    		Log.i(TAG, "No device configuration stored, downloading a new one");
    		// With nothing stored, a failed or empty fetch is replaced by the bundled asset, so
    		// this branch can also store the asset copy and download its images.
    		storedConfiguration = requestDeviceConfigurationFromMidApp();
    		
    		if (storedConfiguration != null) {
				// Only text containing "identifier" is stored; any other response leaves the key
				// empty, so the next call fetches again.
				if (storedConfiguration.contains("identifier")) {
					// A configuration freshly downloaded and stored is the only case where images
					// are fetched again.
					configurationDownloaded = true;
					Editor editor = sharedPref.edit();
		            editor.putString("deviceConfiguration", storedConfiguration);
		            editor.commit();
				}
    		}
    	}
    	
    	// 3. Load configuration it if any configuration
    	if ((storedConfiguration != null) && (storedConfiguration != "") &&  storedConfiguration.contains("identifier")) {
            
    		Log.i(TAG, "JSON to load for device configuration: " + storedConfiguration);
    		
            try {
            	// Parsing json and set it into the DeviceConfiguration singleton
            	DeviceConfiguration.getSharedInstance().parse(storedConfiguration);
            } catch (JSONException e) {
            	Log.e(TAG, "Error when trying to load DeviceConfiguration: " + e.getMessage());
            	// Clearing the flag skips the image download after a parse error; the unparsable
            	// string itself stays stored.
            	configurationDownloaded = false;
            }
		}
    	
    	// On later starts the stored copy is only parsed, and images written earlier are reused
    	// from app files.
    	if (configurationDownloaded && (storedConfiguration != null) && (storedConfiguration != "")) {
    		// Download image
    		
    		// Navigation bar logo
    		downloadImage(DeviceConfiguration.getSharedInstance().getNavigationBarLogo());
    		
    		// Download all category and services icons
    		for (Category category : DeviceConfiguration.getSharedInstance().getCategories()) {
    			// The icon URL is fetched for every service, while the header title image is
    			// optional and fetched only when non-empty.
    			for (Service srv : category.getServices()) {
    				downloadImage(srv.getIconUrl());
    				if (srv.getHeaderTitleImage() != null && srv.getHeaderTitleImage() != "") {
    					downloadImage(srv.getHeaderTitleImage());
    				}
    			}
    		}
		}
	}

	/**
	 * Runs at the start of every checkDeviceConfiguration, whether or not the configuration
	 * changed.
	 */
	private void renewLocalNotification() {
		callGarbagesCalendar();
	}
	
	/**
	 * Rebuilds the garbage-collection reminders in two passes: it removes every scheduled
	 * notification and stored payload in the id range, then fetches each active selected street's
	 * notification list and schedules up to that street's share of the ids. The try wraps the
	 * whole rebuild, so a network, JSON or date error stops it where it is, leaving earlier
	 * streets scheduled and later ones not.
	 */
	private void callGarbagesCalendar() {
		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);

		PushService pushService = new PushServiceImpl(activity);

		// The range is half-open: ids 2500 to 2529, thirty slots in all.
		Integer startId = 2500;
		Integer endId = 2530;
		int i =0;
		// Every slot is cleared before rescheduling, so reminders from an earlier street selection
		// cannot remain; printLocalNotification logs each slot before and after removal.
		for(i= startId; i < endId ; i++){
			pushService.printLocalNotification(i);
			
			// Same key format as the payloads written during scheduling, so each slot's stored
			// title and message go together with its notification.
			String key = "cityAppStorage" + "LocalNotification" + i;
			if (sharedPref.contains(key)) {
				Editor editor = sharedPref.edit();
				editor.remove(key);
			    editor.apply();
			}
			
			pushService.removeLocalNotification(i);
			pushService.printLocalNotification(i);

		}
		
		
		// The value is read as a JSON array of street objects carrying id, name, number and an
		// optional pushIsActive flag.
		String key = "cityAppStorage" + "selectedStreets";
		String streetString = sharedPref.getString(key, null);
		if (streetString != null && !streetString.isEmpty()) {
			JSONObject json;
			try {
				JSONArray jSelectedStreetsArray = new JSONArray(streetString);
				String gcJson = "";
				// At most 30 streets are handled; with 0 or 30 or more selected streets streetCount
				// stays 30.
				Integer streetCount = 30;
				
				if(jSelectedStreetsArray != null && jSelectedStreetsArray.length()>0 &&
						jSelectedStreetsArray.length() < 30) {
					streetCount = jSelectedStreetsArray.length();
				}
				// Integer division splits the 30 slots evenly; for example 4 streets give 30 / 4 =
				// 7 ids each (28 used), and 1 street gets all 30.
				Integer idsPerStreet = 30 / streetCount;
				
				// index advances only for active streets, so an inactive street's share goes to
				// the next active one; with 2 streets (15 ids each) where only the second is
				// active, it gets ids 2500 to 2514.
				int index = startId;
				int notificationIndex = 0;
				int j =0;
				for(j = 0; j < streetCount; j++) {
					JSONObject jSelectedStreet = jSelectedStreetsArray.getJSONObject(j);
					boolean pushIsActive = false;
					if(jSelectedStreet.has("pushIsActive")) {
						pushIsActive = jSelectedStreet.getBoolean("pushIsActive");
					}
					if(pushIsActive) {
						Log.i(TAG, "Gabages notification active for  " + jSelectedStreet.getString("number") + ", " + jSelectedStreet.getString("name"));
						// ${configuration} takes the shell scheme and ${tourId} the selected
						// street's id.
						String url =
								"https://api.townportal.example/garbages/api/configurations/${configuration}/addresses/${tourId}/notifications"
								.replace("${configuration}", DeviceConfigurationManager.retrieveShellScheme().toLowerCase())
								.replace("${tourId}", jSelectedStreet.getString("id"));
						
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			            connection.setRequestMethod("GET");
			            connection.setRequestProperty("Accept", "application/json");
			            connection.setRequestProperty("Content-Type", "application/json");
			            // An HTTP error status throws IOException here, which ends the whole
			            // rebuild.
			            InputStreamReader in = new InputStreamReader(connection.getInputStream(), "utf-8");
	

			            BufferedReader reader = new BufferedReader(in);
			            String line = null;
			            gcJson = new String();
			            // readLine strips line breaks, so the lines are joined without separators;
			            // the JSON still parses the same.
			            while ((line = reader.readLine()) != null) {
			                gcJson += line;
			            }
			            reader.close();
			            connection.disconnect();
			
			            Log.d(TAG,"Json : " + gcJson);
			            JSONArray jsonArray = new JSONArray(gcJson);
			            // size is the smaller of the street's share and the number of
			            // notifications returned; 7 slots and 3 notifications schedule 3 ids.
			            Integer size  = idsPerStreet;
			            if(jsonArray.length() < size) {
			            	size = jsonArray.length();
			            }
			            
			            // The street's ids run from where its slots start (index, shared across
			            // streets) for size ids, capped at 2530.
			            int nextIndex = index + size;
			            if(nextIndex > endId) {
			            	nextIndex = endId;
			            }
			            // Notifications of each street are read from the start of its own list
			            notificationIndex = 0;
			            // Each pass stores the payload under the slot key and then schedules the
			            // notification with the same id, so the two stay paired by index.
			            while(index < nextIndex) {
			            	json = jsonArray.getJSONObject(notificationIndex++);
			            	Log.d(TAG,"scheduleNotification " + json.getString("text"));
				            JSONObject jsonNotification = new JSONObject();
				            jsonNotification.put("title", json.getString("title"));
				            jsonNotification.put("message", json.getString("text"));
							Editor editor = sharedPref.edit();
				            editor.putString("cityAppStorageLocalNotification" + index, jsonNotification.toString());
				            editor.commit();
				            
				            
				            // The date string gives hours 0 to 23 ("HH").
				            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
							String strDate = json.getString("date");
							// SimpleDateFormat without an explicit zone parses in the device's
							// default time zone; text not matching the pattern throws
							// ParseException and stops the rebuild.
							Date date = formatter.parse(strDate ); 
							pushService.addLocalNotification(date, index);
				            
				            index++;
			            }
			            
					}
				}
			

			
			} catch (JSONException e) {
				Log.e(TAG, "Error when trying to parse json local notification ", e);
			} catch (IOException e) {
				Log.e(TAG, "Error when trying to retrieve local notification configuration ", e);
			} catch (ParseException e) {
				Log.e(TAG, "Error when trying to parse date local notification", e);
			}
		} else {
			Log.i(TAG, "Key " + "selectedStreets" + " not found");
		}
	}
	
	/**
	 * Check if local deviceConfiguration has a new version on deviceConfiguration server.
	 * 
	 * If hasNewVersion, delete local deviceConfiguration and download a new device configuration
	 *
	 * @return boolean, 
	 * 		True if there is a new version remotely or a configuration has been stored for the first time
	 * 		False otherwise
	 *
	 */
	public boolean checkDeviceConfiguration(){
		renewLocalNotification();
		
		boolean hasNewVersion = false;
		boolean hasNewVersionWithReload = false;
		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
		
		String storedConfiguration = sharedPref.getString("deviceConfiguration", null);
		if(storedConfiguration != null) {
			String remoteConfiguration = requestDeviceConfigurationFromMidApp();
			if(remoteConfiguration!=null) {
				try {
					// Compare remoteConfiguration with the localConfiguration
					JSONObject storedConfigJson = new JSONObject(storedConfiguration);
					JSONObject fromMidAppConfigJson = new JSONObject(remoteConfiguration);
					
					JSONObject storedVersion = getVersion(storedConfigJson);
					JSONObject fromMidAppVersion = getVersion(fromMidAppConfigJson);
					
					// The defaults differ so that, when neither version carries the timestamp, 1 >
					// 0 reports a new version on every check; when only the stored one has it, say
					// 1700, 1 < 1700 reports none.
					long remoteVersionTimestamp = 1;
					if(fromMidAppVersion.has("updateMessageUpdatedAt")) {
						remoteVersionTimestamp = fromMidAppVersion.getLong("updateMessageUpdatedAt");
					}
					long storedVersionTimestamp = 0;
					if(storedVersion.has("updateMessageUpdatedAt")) {
						storedVersionTimestamp = storedVersion.getLong("updateMessageUpdatedAt");
					}
					
					if(remoteVersionTimestamp > storedVersionTimestamp) {
						// A new version has been found remotely !
						hasNewVersion = true;
						Log.d(TAG, "Device configuration change : " + storedVersionTimestamp +" < " + remoteVersionTimestamp);					
					}
					
					// Only the first "versions" entries are passed, so categories and
					// menuBackgroundColor are read from inside them, not from the top-level
					// configs. The result is also saved for checkTransparentConfigurationUpdate.
					hasNewVersionWithReload = checkServiceOrCategoryUpdate(storedVersion, fromMidAppVersion);


					
					Log.d(TAG,"Has new device configuration with reload : " + hasNewVersion);
					Log.d(TAG,"Has at least one service or category to update transparently : " + hasNewVersionWithReload);

					
					DeviceConfiguration deviceConfig = DeviceConfiguration.getSharedInstance();
					// The reload also runs when the singleton holds no categories, so the stored
					// copy gets parsed even if nothing changed remotely.
					if (hasNewVersion || hasNewVersionWithReload || deviceConfig.getCategories() == null) {
						clear();
						loadDeviceConfiguration();
					}
	
				} catch (JSONException e) {
					Log.e(TAG, "Error when trying to check configuration " + e.getMessage());
				}
			} else {
				// The fetch failed while a copy is stored, so no asset fallback applies;
				// loadDeviceConfiguration just parses the stored copy.
				loadDeviceConfiguration();
			}
		} else {
			// No copy stored: this is the first-load path, and it reports true once a downloaded
			// or bundled configuration has been stored.
			clear();
			loadDeviceConfiguration();
			
			String result = sharedPref.getString("deviceConfiguration", null);
			if(result!= null) {
				hasNewVersion = true;
			}
		}
		// A transparent category or service update triggers a reload but does not set this result;
		// it is reported only through the stored flag.
		return hasNewVersion;
	}

	/**
	 * Returns the first entry of "versions", or an empty object when the key is missing or the
	 * array is empty; with an empty object both timestamp defaults above apply.
	 */
	private JSONObject getVersion(JSONObject config) throws JSONException {
		JSONObject version = new JSONObject();
		if(config.has("versions")) {
			JSONArray array = config.getJSONArray("versions");
			if(array.length() > 0) {
				version = (JSONObject) array.get(0);
			}
		}
		return version;
	}
	
	/**
	 * A fixed lowercase scheme used in the request URLs and in the bundled asset's filename.
	 */
	public static String retrieveShellScheme() {
		return "vdl".toLowerCase();
	}

	/**
	 * The flag is read once: removing it means a second call returns false until the next
	 * checkDeviceConfiguration saves it again.
	 */
	public boolean checkTransparentConfigurationUpdate() {
		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
		boolean hasTransparentUpdate = sharedPref.getBoolean("checkTransparentConfigurationUpdate", false);
		Editor editor = sharedPref.edit();
		editor.remove("checkTransparentConfigurationUpdate");
		editor.commit();
		return hasTransparentUpdate;
	}
	
	/**
	 * Reads a file that downloadImage wrote to app-private storage, named by the last path segment
	 * of its URL. Returns null when the file is missing or empty.
	 */
	public Drawable loadImage(String filename) {
		FileInputStream in = null; 
	    Drawable image = null;
	    
        Log.d(TAG, "Filename " + filename);
        
        try {

            in = activity.openFileInput(filename);
            
            if (in != null) {
            	if (in.available() > 0)
            		image = BitmapDrawable.createFromStream(in, null);
            }
        } catch(FileNotFoundException e) {
        	Log.e(TAG, "File not found exception " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IO Exception " + e.getMessage());
        } finally
        {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                	Log.e(TAG, "IO Exception " + e.getMessage());
                }
            }
        }
        return image;
	}

	/**
	 * Both sides' categories are parsed through the singleton's parseCategories. A differing menu
	 * colour marks an update and skips the date scans. Otherwise matching category identifiers
	 * compare category dates, and matching service identifiers compare service dates. break leaves
	 * only the innermost loop, so the scan goes on but the flag stays true.
	 */
	private boolean checkServiceOrCategoryUpdate(JSONObject storedConfig, JSONObject fromMidAppConfig) throws JSONException {
		boolean hasTransparentUpdate = false;
		
		List<Category> storedCategories = new ArrayList<>();
		if(storedConfig.has("categories")) {
			JSONArray array = storedConfig.getJSONArray("categories");
			storedCategories = DeviceConfiguration.getSharedInstance().parseCategories(array);
		}

		List<Category> fromMidAppCategories = new ArrayList<>();
		if(fromMidAppConfig.has("categories")) {
			JSONArray array = fromMidAppConfig.getJSONArray("categories");
			fromMidAppCategories = DeviceConfiguration.getSharedInstance().parseCategories(array);
		}
		
		// A stored config without the colour skips this check entirely.
		if(storedConfig.has("menuBackgroundColor")) {
			// A remote config without the colour counts as a change.
			if(!storedConfig.getString("menuBackgroundColor").equals(fromMidAppConfig.optString("menuBackgroundColor"))) {
				hasTransparentUpdate = true;
			}
		}
		
		if(!hasTransparentUpdate) {
			for(Category stored : storedCategories) {
				for(Category mid : fromMidAppCategories) {
					if(stored.getIdentifier().equals(mid.getIdentifier())) {
						if(mid.getCategoryLastModificationDate() > stored.getCategoryLastModificationDate()) {
							hasTransparentUpdate = true;
							break;
						}
					}
					// Services are compared for every category pair, not only pairs with equal
					// identifiers, so a service found under a different category is still matched
					// by its own identifier.
					List<Service> storedServices = stored.getServices();
					List<Service> fromMidApp = mid.getServices();
					for(Service srvStored : storedServices) {
						for(Service srvFromMidApp : fromMidApp) {
							if(srvStored.getIdentifier().equals(srvFromMidApp.getIdentifier())) {
								if(srvFromMidApp.getServiceLastModificationDate() > srvStored.getServiceLastModificationDate()) {
									hasTransparentUpdate = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// Written on every check, overwriting any value not yet read by
		// checkTransparentConfigurationUpdate.
		Editor editor = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE).edit();
		editor.putBoolean("checkTransparentConfigurationUpdate", hasTransparentUpdate);
		editor.commit();
		
		return hasTransparentUpdate;
	}
	
	/**
	 * Calling MidApp to download new DeviceConfiguration 
	 * @return String
	 * 		String in JSON format corresponding to last configuration delivered by MidApp
	 */
	public String requestDeviceConfigurationFromMidApp(){
		// Performs a GET and joins the response lines. Any IOException yields null, which callers
		// treat as no remote configuration.
		String json = null;
		String url = buildMidAppURL();

        try {
        	
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            InputStreamReader in = new InputStreamReader(connection.getInputStream(), "utf-8");

            BufferedReader reader = new BufferedReader(in);
            String line = null;
            json = new String();
            while ((line = reader.readLine()) != null) {
                json += line;
            }
            reader.close();
            connection.disconnect();

			Log.d(TAG,"Json : " + json);
            
        }
        catch (IOException e) {
            json = null;
            Log.e(TAG, "Error when trying to retrieve configuration file", e);
        }        

		SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
		// Get stored device configuration
    	String storedConfiguration = sharedPref.getString("deviceConfiguration", null);
		// The bundled asset is used only when nothing is stored and the fetch gave null or empty
		// text. Example: a first launch without network returns the
		// "<scheme>-DeviceConfiguration.json" asset; with a stored copy the null is returned as
		// is.
		if ((storedConfiguration == null || storedConfiguration.isEmpty()) && (json == null || "".equals(json))) {
			// Load last asset
				try {
				json = IOUtils.toString(activity.getAssets().open(DeviceConfigurationManager.retrieveShellScheme().toLowerCase() + "-DeviceConfiguration.json"));
			} catch (Exception e) {
				Log.e(TAG, "Error when trying to load DeviceConfiguration: " + e.getMessage());
			}
		}
        
        return json;
    }
	/**
	 * Build MidApp URL to retrieve DeviceConfiguration 
	 * @return String
	 * 		String of the URL
	 */
	private String buildMidAppURL() {
        
        // Generate or retrieve Device UUID from Preferences
        SharedPreferences sharedPref = activity.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
        // The UUID is generated once, upper-cased and kept under deviceUUID; later calls reuse the
        // stored value unchanged.
        String uuid = null;
        if (sharedPref.contains("deviceUUID")) {
        	// UUID has already been generated, getting it now
        	uuid = sharedPref.getString("deviceUUID", "");
        }
        
		if (uuid == null) {
			// UUID not generated yet
			uuid = UUID.randomUUID().toString();	
			uuid = uuid.toUpperCase();
			
        	Editor editor = sharedPref.edit();
          editor.putString("deviceUUID", uuid);
          // apply writes asynchronously, but this call already uses the local uuid, so nothing
          // here waits for the write.
          editor.apply();
		}
		
		// Get current device dimension and caracteristics
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel width, height and density of the default display, sent as query parameters.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String version = "1.1";
		String osVersion = Build.VERSION.RELEASE;
		
		
		// Building URL to access DeviceConfiguration
		String url = "https://api.townportal.example/portal/api/configurations?configuration=${flavor}";

		url = url.replace("${flavor}", DeviceConfigurationManager.retrieveShellScheme().toLowerCase());
		
		// Trace MidApp URL
		Log.d(TAG, "Device configuration url: " + url);
		
		// Add MidApp parameters
		StringBuilder builder = new StringBuilder(url);
		builder.append("&version=" + version);
		builder.append("&device=android_" + osVersion);
		builder.append("&density=" + densityDpi);
		builder.append("&width=" + width);
		builder.append("&height=" + height);
		builder.append("&uuid=" + uuid);
		// The list always starts with mail,addcontact,addevent and gains gps, qrcode and sms from
		// system features. A device with location and camera but no GSM sends
		// mail,addcontact,addevent,gps,qrcode.
		builder.append("&functionalities=mail,addcontact,addevent");
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
			builder.append(",gps");
		}
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			builder.append(",qrcode");
		}
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)) {
            // Has SMS
			builder.append(",sms");
		}
		
		// Add language
		String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
		// This is the same language value loadDeviceConfiguration stores, so a stored
		// configuration matches the stored language.
		builder.append("&language=" + currentLanguage);

    	Log.d(TAG, "Final MidApp URL : " + builder.toString());

		// Return MidApp URL
		return builder.toString();
	}
	
	/**
	 * The local filename is the URL's last path segment: ".../icons/home.png" is saved as
	 * "home.png", so two URLs ending in the same name overwrite each other. The image is decoded
	 * and re-encoded as PNG before writing.
	 */
	private void downloadImage(String imageURL) {
        InputStream in = null;
		// Store image in Local Filename
		String filename = FilenameUtils.getName(imageURL);
        Log.d(TAG, "Filename " + filename);
		// Retrieve images
		URL accessUrl = null;
		try {
			accessUrl = new URL(imageURL);
		} catch (MalformedURLException e) {
			Log.e(TAG, "Malformed URL Exception: " + e.getMessage());
		}
		if (accessUrl != null) {
			// Generate bitmap and store it into a local file
			Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) accessUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, "IO Exception " + e.getMessage());
            } finally
            {
                // The write sits in finally but runs only when decoding produced a bitmap; a
                // failed download leaves any earlier file in place.
                if (bitmap != null) {
                    try {
                        // Write converted file to Shell system
                        FileOutputStream fos = activity.openFileOutput(filename, Context.MODE_PRIVATE);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value is ignored; the saved bytes are
                        // PNG whatever the source format was.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        fos.write(byteArray);
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Cannot write file " + e.getMessage());
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Exception " + e);
                    }
                }
            }
		}
	}
	
	/**
	 * Build preferences name for this SHELL 
	 * @return String
	 * 		String of the preferences name
	 */
	public static String buildAppPreference() {
		// Every preferences access in this class goes through this name, built from the
		// upper-cased scheme and build type ("VDLPreferences_RELEASE"); changing it leaves the
		// stored keys behind in the old file.
		return "vdl".toUpperCase() + "Preferences_" + "release".toUpperCase();
	}
	
	/**
	 * Build JSON filename for this SHELL 
	 * @return String
	 * 		String of the filename
	 */
	public static String buildDeviceConfigurationFileName() {
		// A fixed name; the asset fallback above reads a different filename built from the shell
		// scheme.
		return "DeviceConfigurationvdlrelease.json";
	}
}
