/*
 * Binds this object to BeaconsMonitoringService when configureBeaconListener is called, doing the
 * bind call on a new background thread. The connection callbacks then keep mServiceBound in step
 * with whether the binding is live.
 */
package lu.aldeza.beacon.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import lu.aldeza.beacon.handler.BeaconsMonitoringService;
import lu.aldeza.service.BeaconService;

public class BeaconServiceImpl implements BeaconService {
    private static final String TAG = BeaconServiceImpl.class.getSimpleName();
    private Context context;
    private Activity activity;
    boolean mServiceBound = false;

    public BeaconServiceImpl(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void configureBeaconListener() {
        new Thread() {
            public void run() {
                // BIND_AUTO_CREATE creates the service if it is not already running, so the bind
                // alone starts it; the outcome is reported to mServiceConnection.
                context.bindService(new Intent(context, BeaconsMonitoringService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }.start();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the bound service's process goes away; the flag stays false until
            // onServiceConnected fires again.
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mServiceBound = true;
        }
    };
}
