/*
 * Feeds raw NMEA bytes into a native location data source and passes satellite updates back to
 * Java. Each constructor picks a native factory by how many spatial-reference arguments it gets,
 * and a null argument is sent as handle 0. A satellites listener is registered by handing this
 * object to native code, which returns a callback handle. onSatellitesChanged then gives a native
 * array to the weakly held listener or releases the array. Disposal runs once, from the finalizer,
 * and only unregisters that callback before the superclass finalizer runs.
 */
package com.esri.arcgisruntime.internal.jni;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreNMEALocationDataSource extends CoreLocationDataSource {

    /**
     * Set to true on the first dispose, so callbacks are released at most once even if dispose is
     * reached again.
     */
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    private void dispose() {
        if (mDisposed.compareAndSet(false, true)) {
            releaseCallbacks();
        }
    }

    /**
     * Native registration id for the satellites callback; 0 means none is registered, and
     * destroySatellitesChangedCallback relies on that.
     */
    private long mSatellitesChangedCallbackHandle;
    /**
     * Held weakly, so registering does not keep the listener alive; once the caller drops it,
     * updates release the array instead of delivering it.
     */
    private WeakReference<SatellitesChangedListener> mSatellitesChangedCallbackListener;

    private void releaseCallbacks() {

        destroySatellitesChangedCallback();

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Exceptions from dispose are logged, not thrown, so the finally block still calls the
            // superclass finalizer.
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreNMEALocationDataSource.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    public CoreNMEALocationDataSource() {
        this.handle = nativeCreate();
    }

    public CoreNMEALocationDataSource(CoreSpatialReference receiverSpatialReference) {
        // A null receiver reference is sent to native code as handle 0.
        this.handle = nativeCreateWithReceiverSpatialReference(((receiverSpatialReference == null) ? 0  : receiverSpatialReference.getHandle()));
    }

    public CoreNMEALocationDataSource(CoreSpatialReference receiverSpatialReference, CoreSpatialReference outputSpatialReference) {
        this.handle = nativeCreateWithOutputSpatialReference(((receiverSpatialReference == null) ? 0  : receiverSpatialReference.getHandle()), ((outputSpatialReference == null) ? 0  : outputSpatialReference.getHandle()));
    }

    public CoreNMEALocationDataSource(CoreSpatialReference receiverSpatialReference, CoreSpatialReference outputSpatialReference, CoreDatumTransformation datumTransformation) {
        this.handle = nativeCreateWithDatumTransformation(((receiverSpatialReference == null) ? 0  : receiverSpatialReference.getHandle()), ((outputSpatialReference == null) ? 0  : outputSpatialReference.getHandle()), ((datumTransformation == null) ? 0  : datumTransformation.getHandle()));
    }

    public CoreDatumTransformation getOutputDatumTransformation() {
        return CoreDatumTransformation.fromHandle(nativeGetOutputDatumTransformation(getHandle()));
    }

    public CoreSpatialReference getOutputSpatialReference() {
        return CoreSpatialReference.fromHandle(nativeGetOutputSpatialReference(getHandle()));
    }

    public CoreSpatialReference getReceiverSpatialReference() {
        return CoreSpatialReference.fromHandle(nativeGetReceiverSpatialReference(getHandle()));
    }

    /**
     * Any earlier registration is destroyed first, so a second call replaces the first instead of
     * adding to it: with handle H1 stored, the call destroys H1, resets the field to 0, then
     * stores the new handle H2. Passing null only unregisters.
     */
    public void setSatellitesChangedCallback(SatellitesChangedListener listener) {
        destroySatellitesChangedCallback();
        if (listener != null) {
            mSatellitesChangedCallbackListener = new WeakReference<>(listener);
            mSatellitesChangedCallbackHandle = nativeSetSatellitesChangedCallback(handle, this);
        }
    }

    private void destroySatellitesChangedCallback() {
        long callbackHandle = mSatellitesChangedCallbackHandle;
        // A zero handle means nothing is registered, so repeated calls, including the one from
        // dispose, do nothing.
        if (callbackHandle != 0) {
            nativeDestroyNMEALocationDataSourceSatellitesChangedCallback(handle, callbackHandle);
            mSatellitesChangedCallbackHandle = 0;
            mSatellitesChangedCallbackListener = null;
        }
    }

    /**
     * The byte array goes to native code unchanged; no decoding happens on the Java side.
     */
    public void pushData(byte[] nmeaData) {
        nativePushData(getHandle(), nmeaData);
    }

    private static native long nativeCreate();

    private static native long nativeCreateWithReceiverSpatialReference(long receiverSpatialReferenceHandle);

    private static native long nativeCreateWithOutputSpatialReference(long receiverSpatialReferenceHandle, long outputSpatialReferenceHandle);

    private static native long nativeCreateWithDatumTransformation(long receiverSpatialReferenceHandle, long outputSpatialReferenceHandle, long outputGeographicTransformHandle);

    private static native long nativeGetOutputDatumTransformation(long handle);

    private static native long nativeGetOutputSpatialReference(long handle);

    private static native long nativeGetReceiverSpatialReference(long handle);

    private static native void nativePushData(long handle, byte[] nmeaData);

    private static native long nativeSetSatellitesChangedCallback(long handle, Object callbackObject);

    private static native void nativeDestroyNMEALocationDataSourceSatellitesChangedCallback(long handle, long callbackHandle);

    /**
     * Wraps the native array handle. If no listener is set or the listener has been collected, the
     * array is released here so the native memory is not left held; a null wrapper is skipped.
     */
    protected void onSatellitesChanged(long satellitesHandle) {
        CoreArray satellites = CoreArray.fromHandle(satellitesHandle);
        // If we have the callback, invoke it. Otherwise release the C++ object.
        SatellitesChangedListener callbackListener = mSatellitesChangedCallbackListener != null ? mSatellitesChangedCallbackListener.get() : null;
        if (callbackListener != null) {
            callbackListener.satellitesChanged(satellites);
        } else if (satellites != null) satellites.release();

    }

}
