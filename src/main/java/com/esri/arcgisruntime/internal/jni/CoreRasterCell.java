/*
 * Wraps a native raster cell handle so Java code can read the cell's attributes and geometry, set
 * its geometry, and ask native code for a callout location on a map view. Instances come only from
 * fromHandle, which adopts an existing handle. The finalizer later releases that handle through
 * dispose, so the wrapper owns the handle it was given.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreRasterCell {
   
    static
    {
        ArcGISRuntimeEnvironment.initialize();
    }

    protected long handle;
    
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    public long getHandle() {
        return handle;
    }
    
    protected CoreRasterCell() {}
    
    /**
     * Returns null for handle 0. Otherwise the new wrapper takes ownership of the handle, so one
     * handle should not be wrapped twice, or each wrapper's finalizer would destroy it.
     */
    public static CoreRasterCell fromHandle(long handle) {
        
        CoreRasterCell result = null;
        if (handle != 0) {
            result = new CoreRasterCell();
            if (result.handle != 0) {
                CoreRasterCell.nativeDestroy(result.handle);
            }
            result.handle = handle;
        }
               
        return result;
    }    
    
    /**
     * Null arguments are sent to native code as handle 0.
     */
    public CorePoint computeCalloutLocation(CorePoint location, CoreMapView mapView) {
        return CorePoint.fromHandle(CoreRasterCell.nativeComputeCalloutLocation(getHandle(), 
                location != null ? location.getHandle() : 0, 
                mapView != null ? mapView.getHandle() : 0));
    }
    
    private static native long nativeComputeCalloutLocation(long handle, long location, long mapView);
    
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
                CoreRasterCell.nativeDestroy(this.getHandle());
            }
            
            handle = 0;
        }
    }
    
    public void setGeometry(CoreGeometry geometry) {
        CoreRasterCell.nativeSetGeometry(getHandle(), geometry != null ? geometry.getHandle() : 0);           
    }
    
    private static native void nativeSetGeometry(long handle, long geometry);
    
    public CoreDictionary getAttributes() {
        return CoreDictionary.fromHandle(CoreRasterCell.nativeGetAttributes(getHandle()));
    }
    
    private static native long nativeGetAttributes(long handle);
    

    // calls dispose to release native resources
    @Override
    protected void finalize() throws Throwable {
        // An exception from dispose is printed rather than rethrown, and the finally block still
        // runs the superclass finalizer.
        try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreRasterCell." + "\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }
    
	public CoreGeometry getGeometry()
	{
		return
				CoreGeometry.fromHandle(CoreRasterCell.nativeGetGeometry(getHandle()));
	}
	
	private static native long nativeGetGeometry(long handle);
}
