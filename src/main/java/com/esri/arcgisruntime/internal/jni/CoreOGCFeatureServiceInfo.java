/*
 * Read-only wrapper over a native OGC feature service description, giving its title, its
 * description and the array of feature collection infos. Instances come from fromHandle, which
 * takes ownership of the handle, and the guarded dispose destroys the native object once from the
 * finalizer. Text getters decode UTF-8 bytes from native code and pass null through.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreOGCFeatureServiceInfo {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    static {
        // Sets up the runtime environment when the class loads, before any native method here
        // runs.
        ArcGISRuntimeEnvironment.initialize();
    }

    private void dispose() {
        // compareAndSet limits the native destroy to one run; the handle is zeroed afterwards.
        if (mDisposed.compareAndSet(false, true)) {
            if (getHandle() != 0) nativeDestroy(getHandle());
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreOGCFeatureServiceInfo.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected long handle;

    protected static native void nativeDestroy(long obj);

    /**
     * Returns null for handle 0; otherwise a new wrapper takes over nativeHandle and destroys it
     * when finalized.
     */
    public static CoreOGCFeatureServiceInfo fromHandle(long nativeHandle) {
        CoreOGCFeatureServiceInfo ret = null;
        if (nativeHandle != 0) {
            ret = new CoreOGCFeatureServiceInfo();
            if (ret.handle != 0) {
                nativeDestroy(ret.handle);
            }
            ret.handle = nativeHandle;
        }
        return ret;
    }

    protected CoreOGCFeatureServiceInfo() {
        super();
        handle = 0;
    }

    public long getHandle() {
        return handle;
    }

    private static native byte[] nativeGetDescription(long nativeHandle);

    private static native long nativeGetFeatureCollectionInfos(long nativeHandle);

    private static native byte[] nativeGetTitle(long nativeHandle);

    public String getDescription() {
        // A null array from native code gives a null string; a decoding failure is rethrown as
        // ArcGISRuntimeException with the user-defined-failure code.
        byte[] nativeReturn = nativeGetDescription(getHandle());
        String ret = null;
        if (nativeReturn != null) {
            try {
                ret = new String(nativeReturn, "UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, unsupportedEncodingException);
            }
        }
        return ret;
    }

    public CoreArray getFeatureCollectionInfos() {
        // All collection infos come back as one native array handle, wrapped in CoreArray.
        return CoreArray.fromHandle(nativeGetFeatureCollectionInfos(getHandle()));
    }

    public String getTitle() {
        byte[] nativeReturn = nativeGetTitle(getHandle());
        String ret = null;
        if (nativeReturn != null) {
            try {
                ret = new String(nativeReturn, "UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, unsupportedEncodingException);
            }
        }
        return ret;
    }

}
