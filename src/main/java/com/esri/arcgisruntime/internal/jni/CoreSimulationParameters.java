/*
 * Holds native simulation settings: start time, horizontal and vertical accuracy, and velocity. It
 * is created empty or with all four values at once, and each value is read and written through
 * native getters and setters.
 * CoreSimulatedLocationDataSource.setLocationsWithPolylineAndParameters accepts it and passes on
 * its handle. The finalizer destroys the owned handle once through dispose.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreSimulationParameters {
    static
    {
        ArcGISRuntimeEnvironment.initialize();
    }

    protected long handle;
    
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    
    public CoreSimulationParameters () {
        handle = nativeCreate();
    }
    
    /**
     * A null start time is sent as handle 0. The three doubles go to native code unchanged, with
     * no range checks on the Java side.
     */
    public CoreSimulationParameters (CoreDateTime startTime, double horizontalAccuracy,
            double velocity, double verticalAccuracy) {
        handle = nativeCreateWithArguments(startTime != null ? startTime.getHandle() : 0, horizontalAccuracy,
                velocity, verticalAccuracy);
    }

    private static native long nativeCreate();

    private static native long nativeCreateWithArguments(long startTime, double horizontalAccuracy,
            double velocity, double verticalAccuracy);

    public long getHandle()
    {
        return handle;
    }
    
    protected static native void nativeDestroy(long handle);
    /**
     * compareAndSet lets only the first call reach nativeDestroy. Zeroing the handle afterwards
     * makes later getHandle calls return 0.
     */
    private void dispose() {
        // dispose only once (atomic)
        if (mDisposed.compareAndSet(false, true)) {
            // clean up
            if (this.getHandle() != 0) {
                CoreSimulationParameters.nativeDestroy(this.getHandle());
            }
            
            handle = 0;
        }
    }
    
    public void setHorizontalAccuracy(double horizontalAccuracy)
    {
        CoreSimulationParameters.nativeSetHorizontalAccuracy(getHandle(), horizontalAccuracy);
    }
    
    private static native void nativeSetHorizontalAccuracy(long handle, double horizontalAccuracy);
    
    /**
     * A null start time is sent as handle 0; only the date's handle crosses to native code.
     */
    public void setStartTime(CoreDateTime startTime) {
        CoreSimulationParameters.nativeSetStartTime(getHandle(), startTime != null ? startTime.getHandle() : 0);
    }
    
    private static native void nativeSetStartTime(long handle, long startTime);
    
    public double getHorizontalAccuracy()
    {
        return CoreSimulationParameters.nativeGetHorizontalAccuracy(getHandle());
    }

    private static native double nativeGetHorizontalAccuracy(long handle);
    
    public void setVelocity(double velocity)
    {
        CoreSimulationParameters.nativeSetVelocity(getHandle(), velocity);
    }
    
    private static native void nativeSetVelocity(long handle, double velocity);

    /**
     * Wraps the native date handle returned on each call, so every call yields a new CoreDateTime
     * wrapper.
     */
    public CoreDateTime getStartTime() {
        return CoreDateTime.fromHandle(nativeGetStartTime(getHandle()));
    }

    private static native long nativeGetStartTime(long handle);

    public void setVerticalAccuracy(double verticalAccuracy)
    {
        CoreSimulationParameters.nativeSetVerticalAccuracy(getHandle(), verticalAccuracy);
    }
    
    private static native void nativeSetVerticalAccuracy(long handle, double verticalAccuracy);
    
    public double getVelocity()
    {
        return CoreSimulationParameters.nativeGetVelocity(getHandle());
    }
   
    private static native double nativeGetVelocity(long handle);

    public double getVerticalAccuracy()
    {
        return CoreSimulationParameters.nativeGetVerticalAccuracy(getHandle());
    }
  
    private static native double nativeGetVerticalAccuracy(long handle);

    // calls dispose to release native resources
    @Override
    protected void finalize() throws Throwable {
    	// An exception from dispose is printed rather than rethrown, and the finally block still
    	// runs the superclass finalizer.
    	try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreSimulationParameters." + "\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }
}
