/*
 * Wraps native portal information and exposes its license info. It is created either from a JSON
 * string or with handle 0 through the protected constructor. The guarded dispose destroys the
 * native object once, from the finalizer.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CorePortalInfo {

    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    static {
        ArcGISRuntimeEnvironment.initialize();
    }

    private void dispose() {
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
            System.err.println("Error - exception thrown in finalizer of CorePortalInfo.\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    protected long handle;

    protected static native void nativeDestroy(long obj);

    protected CorePortalInfo() {
        super();
        handle = 0;
    }

    public CorePortalInfo(String jsonData) {
        // The JSON text goes to native code as is; any parsing happens there, not in Java.
        handle = nativeCreateWithJSON(jsonData);
    }

    private static native long nativeCreateWithJSON(String jsonData);

    public long getHandle() {
        return handle;
    }

    private static native long nativeGetLicenseInfo(long nativeHandle);

    public CoreLicenseInfo getLicenseInfo() {
        // The license info comes back as a native handle, wrapped through
        // CoreLicenseInfo.fromHandle.
        return CoreLicenseInfo.fromHandle(nativeGetLicenseInfo(getHandle()));
    }

}
