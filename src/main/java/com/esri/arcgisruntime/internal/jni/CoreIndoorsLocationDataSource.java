/*
 * Extends CoreLocationDataSource with two sensor callbacks, request-enable and request-disable,
 * each kept as a weak listener plus a native handle. Native code calls onRequestEnableSensor or
 * onRequestDisableSensor with an int status, which is converted to SensorStatus and forwarded to
 * the listener if it is still alive. dispose, run from the finalizer, only unregisters these two
 * callbacks using the inherited nativeHandle, and the parent's finalize runs afterwards.
 */
package com.esri.arcgisruntime.internal.jni;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreIndoorsLocationDataSource extends CoreLocationDataSource {

    /**
     * A separate flag from the parent's, so this class's callback teardown runs at most once.
     */
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    private WeakReference<RequestDisableSensorListener> mRequestDisableSensorCallbackListener;
    private long mRequestEnableSensorCallbackHandle;
    private long mRequestDisableSensorCallbackHandle;
    private WeakReference<RequestEnableSensorListener> mRequestEnableSensorCallbackListener;

    /**
     * Private empty constructor.
     */
    private CoreIndoorsLocationDataSource() {
        // Private, so code outside this class cannot construct it with new.
        super();
    }

    private void dispose() {
        if (mDisposed.compareAndSet(false, true)) {
            disposeCallbacks();
        }
    }

    private void disposeCallbacks() {
        destroyRequestDisableSensorCallback();
        destroyRequestEnableSensorCallback();
    }

    /**
     * Destroy request disable sensor callback.
     */
    private void destroyRequestDisableSensorCallback() {
        // Handle 0 means nothing is registered; clearing both fields after unregistering keeps a
        // second call from reaching native code.
        if (0 != this.mRequestDisableSensorCallbackHandle) {
            nativeDestroyIndoorsLocationDataSourceRequestDisableSensorCallback(this.nativeHandle, this.mRequestDisableSensorCallbackHandle);
            this.mRequestDisableSensorCallbackHandle = 0;
            this.mRequestDisableSensorCallbackListener = null;
        }
    }

    /**
     * Destroy request enable sensor callback.
     */
    private void destroyRequestEnableSensorCallback() {
        // Same guard as the disable callback: unregister only a nonzero handle, then reset it and
        // the listener.
        if (0 != this.mRequestEnableSensorCallbackHandle) {
            nativeDestroyIndoorsLocationDataSourceRequestEnableSensorCallback(this.nativeHandle, this.mRequestEnableSensorCallbackHandle);
            this.mRequestEnableSensorCallbackHandle = 0;
            this.mRequestEnableSensorCallbackListener = null;
        }
    }

    private static native void nativeDestroyIndoorsLocationDataSourceRequestDisableSensorCallback(long indoorsProviderInstance, long listenerInstance);

    private static native void nativeDestroyIndoorsLocationDataSourceRequestEnableSensorCallback(long indoorsProviderInstance, long listenerInstance);

    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs before super.finalize in the finally block, so these callbacks are torn down
            // before the parent's finalization.
            dispose();
        } catch (Exception ex) {
            System.err.println("Error - exception thrown in finalizer of CoreIndoorsLocationDataSource.\n" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected void onRequestDisableSensor(int status) {
        // If the listener was never set or has been garbage collected, the status is dropped.
        RequestDisableSensorListener listener = (null != this.mRequestDisableSensorCallbackListener) ? this.mRequestDisableSensorCallbackListener.get() : null;
        if (listener != null) {
            listener.onStatus(SensorStatus.fromValue(status));
        }
    }

    protected void onRequestEnableSensor(int status) {
        // The status int is converted through SensorStatus.fromValue only when a live listener
        // exists.
        RequestEnableSensorListener listener = (null != this.mRequestEnableSensorCallbackListener) ? this.mRequestEnableSensorCallbackListener.get() : null;
        if (listener != null) {
            listener.onStatus(SensorStatus.fromValue(status));
        }
    }
}
