/*
 * Configures a native simulated location source held in the handle inherited from
 * CoreLocationDataSource. Locations come from a vector or from a polyline, the polyline optionally
 * combined with CoreSimulationParameters. The current location index and the iteration rate can be
 * set and read back. Every method forwards directly to native code with this object's handle.
 */
package com.esri.arcgisruntime.internal.jni;

public class CoreSimulatedLocationDataSource extends CoreLocationDataSource {
    public CoreSimulatedLocationDataSource() {
        handle = nativeCreate();
    }

    private static native long nativeCreate();

    public void setCurrentLocationIndex(int currentLocationIndex) {
        nativeSetCurrentLocationIndex(getHandle(), currentLocationIndex);
    }

    private static native void nativeSetCurrentLocationIndex(long handle, int currentLocationIndex);

    /**
     * A null vector is sent as handle 0, and only the vector's handle crosses to native code.
     */
    public void setLocations(CoreVector cgLocations) {
        nativeSetLocations(getHandle(), cgLocations != null ? cgLocations.getHandle() : 0);
    }

    private static native void nativeSetLocations(long handle, long cgLocations);

    /**
     * A null polyline is sent as handle 0.
     */
    public void setLocationsWithPolyline(CorePolyline polyline) {
        nativeSetLocationsWithPolyline(getHandle(), polyline != null ? polyline.getHandle() : 0);
    }

    private static native void nativeSetLocationsWithPolyline(long handle, long polyline);

    /**
     * Either argument may be null and is then sent as 0; only the handles cross to native code.
     */
    public void setLocationsWithPolylineAndParameters(CorePolyline polyline,
            CoreSimulationParameters simulationParameters) {
        nativeSetLocationsWithPolylineAndParameters(getHandle(), polyline != null ? polyline.getHandle() : 0,
                simulationParameters != null ? simulationParameters.getHandle() : 0);
    }

    private static native void nativeSetLocationsWithPolylineAndParameters(long handle, long polyline, long simulationParameters);

    public void setIterationRate(double iterationRate) {
        nativeSetIterationRate(getHandle(), iterationRate);
    }

    private static native void nativeSetIterationRate(long handle, double iterationRate);

    public int getCurrentLocationIndex() {
        return nativeGetCurrentLocationIndex(getHandle());
    }

    private static native int nativeGetCurrentLocationIndex(long handle);

    public double getIterationRate() {
        return nativeGetIterationRate(getHandle());
    }

    private static native double nativeGetIterationRate(long handle);

    /**
     * Wraps the native vector handle returned on each call through CoreVector.fromHandle.
     */
    public CoreVector getLocations() {
        return CoreVector.fromHandle(nativeGetLocations(getHandle()));
    }

    private static native long nativeGetLocations(long handle);
}
