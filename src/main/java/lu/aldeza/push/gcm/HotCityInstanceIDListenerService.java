package lu.aldeza.push.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Re-runs registration whenever the InstanceID token is rotated.
 */
public class HotCityInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "HotCityInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if needed).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The service compares the new token with the stored one and sends a PATCH to the server
        // only if they differ.
        startService(intent);
    }
}
