/*
 * Runs the device configuration check on a background thread and returns its boolean outcome, or
 * false if the check throws.
 */
package lu.aldeza.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import lu.aldeza.configuration.DeviceConfigurationManager;

public class CheckDeviceConfigurationTask extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	
	private static final String TAG = "CheckDeviceConfigTask";
	
	public CheckDeviceConfigurationTask(Activity activity){
		this.activity=activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// Starting at false means a throwing check yields false, not a crash on the worker thread.
		Boolean result = false;
		try{
			Log.d(TAG, "Check device configuration");
			DeviceConfigurationManager deviceConfigurationManager = new DeviceConfigurationManager(activity);
			result = deviceConfigurationManager.checkDeviceConfiguration();

		}catch(Exception e){
			Log.e(TAG, "Check device configuration error ",e);
		}
		return result;
	}

}
