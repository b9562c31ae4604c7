/*
 * Runs the configuration check in the background, then on the main thread picks the main activity
 * class by name. It starts that activity, passing the optional URL scheme map as an extra, and
 * finishes the launching activity so Back does not return to it.
 */
package lu.aldeza.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.Map;

import lu.aldeza.configuration.DeviceConfigurationManager;

public class LoadDeviceConfigurationTask extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private Map<String,String> customUrlScheme;
	private SparseArray<String> intentParameters;
	
	private static final String TAG = "AppInitializationTask";
	
	public LoadDeviceConfigurationTask(Activity activity, Map<String,String> customUrlScheme){
		this.activity=activity;
		this.customUrlScheme=customUrlScheme;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "Load device configuration task");	
		DeviceConfigurationManager deviceConfigurationManager = new DeviceConfigurationManager(activity);
		// The check's boolean result is ignored and exceptions are not caught here, unlike
		// CheckDeviceConfigurationTask.
		deviceConfigurationManager.checkDeviceConfiguration();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.d(TAG, "On post execute deviceConfiguration");
		
		// The name is capitalised and suffixed: "vdl" becomes "VdlActivity".
		String app = "vdl";
		
		app = app.toLowerCase();
		StringBuilder builder = new StringBuilder();
		builder.append(app.substring(0, 1).toUpperCase());
		builder.append(app.substring(1).toLowerCase());
		builder.append("Activity");
		String activityName = builder.toString();
		
		Class<?> activityClass = null;
		try{
			// It tries lu.aldeza.activities.VdlActivity first and falls back to HcActivity; if
			// neither loads, it logs and stays on the current screen.
			activityClass = Class.forName("lu.aldeza.activities."+activityName);
		}catch (ClassNotFoundException e) {
			try {
				activityClass = Class.forName("lu.aldeza.activities.HcActivity");
			} catch (ClassNotFoundException e1) {
				Log.e(TAG,"Main activity not found !!!");
			}
		}
		if(activityClass != null){
			Intent intent = new Intent(activity, activityClass);
			if(customUrlScheme != null)
				intent.putExtra("urlScheme", (Serializable)customUrlScheme);
			if(intentParameters != null)
				intent.putExtra("intentParameters", (Serializable)intentParameters);

			activity.startActivity(intent);
			// Finishing after the start removes this screen from the back stack.
			activity.finish();
		}
	
	}

}
