/*
 * Gives a read-only Java view of a native OGC feature collection description: its id, title,
 * description and extent. Instances come from fromHandle, which takes ownership of a native
 * handle, and the guarded dispose destroys the native object once from the finalizer. Text getters
 * fetch UTF-8 byte arrays from native code and decode them, passing null through.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreOGCFeatureCollectionInfo implements InstanceIdentified {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    static {
        // Runs when the class first loads, so the runtime environment is set up before any native
        // method here is called.
        ArcGISRuntimeEnvironment.initialize();
    }

    private void dispose() {
        // compareAndSet lets the native destroy run at most once; the handle is then zeroed, so
        // getHandle reports 0 afterwards.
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
            System.err.println("Error - exception thrown in finalizer of CoreOGCFeatureCollectionInfo.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected long handle;

    protected static native void nativeDestroy(long obj);

    /**
     * Returns null for handle 0; otherwise it wraps the handle in a new instance that destroys it
     * on finalization.
     */
    public static CoreOGCFeatureCollectionInfo fromHandle(long nativeHandle) {
        CoreOGCFeatureCollectionInfo ret = null;
        if (nativeHandle != 0) {
            ret = new CoreOGCFeatureCollectionInfo();
            if (ret.handle != 0) {
                nativeDestroy(ret.handle);
            }
            ret.handle = nativeHandle;
        }
        return ret;
    }

    protected CoreOGCFeatureCollectionInfo() {
        super();
        handle = 0;
    }

    public long getHandle() {
        return handle;
    }

    private volatile Long mInstanceId;

    @Override
    public Long getInstanceId() {
        // Computed through native code on the first call and cached in the volatile field; later
        // calls return the same Long without a native call.
        if (mInstanceId == null) mInstanceId = new Long(nativeGetInstanceId(getHandle()));
        return mInstanceId;
    }

    private static native long nativeGetInstanceId(long nativeHandle);

    private static native byte[] nativeGetCollectionId(long nativeHandle);

    private static native byte[] nativeGetDescription(long nativeHandle);

    private static native long nativeGetExtent(long nativeHandle);

    private static native byte[] nativeGetTitle(long nativeHandle);

    public String getCollectionId() {
        // Native code returns UTF-8 bytes or null. A null result stays null, and a decoding
        // failure is rethrown as ArcGISRuntimeException with the user-defined-failure code.
        byte[] nativeReturn = nativeGetCollectionId(getHandle());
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

    public String getDescription() {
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

    public CoreEnvelope getExtent() {
        // Wraps the extent handle from native code through CoreEnvelope.fromHandle.
        return CoreEnvelope.fromHandle(nativeGetExtent(getHandle()));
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
