/*
 * Read-only wrapper around a native service version description. Name, description, access,
 * version id and several dates are each fetched from native code on every call, with no caching on
 * the Java side. Instances are created only by fromHandle, which adopts a native handle, and the
 * finalizer destroys that handle once through dispose.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreServiceVersionInfo {

    static
    {
        ArcGISRuntimeEnvironment.initialize();
    }

    protected long handle;
    
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);

    public long getHandle() {
        return handle;
    }
    
    protected CoreServiceVersionInfo() {}
    
    /**
     * Returns null for handle 0. Otherwise the wrapper takes ownership, so one handle must not be
     * wrapped twice, or each wrapper's finalizer would destroy it.
     */
    public static CoreServiceVersionInfo fromHandle(long handle) {
        
        CoreServiceVersionInfo result = null;
        if (handle != 0) {
            result = new CoreServiceVersionInfo();
            if (result.handle != 0) {
                CoreServiceVersionInfo.nativeDestroy(result.handle);
            }
            result.handle = handle;
        }
               
        return result;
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
                CoreServiceVersionInfo.nativeDestroy(this.getHandle());
            }
            
            handle = 0;
        }
    }
    
    /**
     * Native code reports access as an int, which Access.fromValue maps back to the Java enum.
     */
    public Access getAccess() {
        return Access.fromValue(nativeGetAccess(getHandle()));
    }
    
    private static native int nativeGetAccess(long handle);
    
    /**
     * Each date getter wraps the native date handle returned on that call through
     * CoreDateTime.fromHandle, so every call yields a new wrapper.
     */
    public CoreDateTime getCommonAncestorDate() {
        return CoreDateTime.fromHandle(nativeGetCommonAncestorDate(getHandle()));
    }
    
    private static native long nativeGetCommonAncestorDate(long handle);
    
    public CoreDateTime getCreationDate() {
        return CoreDateTime.fromHandle(nativeGetCreationDate(getHandle()));
    }
    
    private static native long nativeGetCreationDate(long handle);
    
    /**
     * Native code returns UTF-8 bytes, which are decoded here; null bytes give a null description.
     * The UnsupportedEncodingException branch only satisfies the checked exception, since every
     * Java platform must support UTF-8.
     */
    public String getDescription() {
    	String strNativeGetDescription;
        byte[] bNativeGetDescription = nativeGetDescription(getHandle());
        if (bNativeGetDescription != null) {
            try {
                strNativeGetDescription = new String(bNativeGetDescription, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArcGISRuntimeException( ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
                        ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
            }
        }
        else {
            strNativeGetDescription = null;
        }
        return strNativeGetDescription;
    }   
    
    private static native byte[] nativeGetDescription(long handle);
    
    public CoreDateTime getEvaluationDate() {
        return CoreDateTime.fromHandle(nativeGetEvaluationDate(getHandle()));
    }
    
    private static native long nativeGetEvaluationDate(long handle);

    // calls dispose to release native resources    
    @Override
    protected void finalize() throws Throwable {
    	// An exception from dispose is printed rather than rethrown, and the finally block still
    	// runs the superclass finalizer.
    	try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreServiceVersionInfo." + "\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }
    
    public CoreDateTime getModifiedDate() {
        return CoreDateTime.fromHandle(nativeGetModifiedDate(getHandle()));
    }
    
    private static native long nativeGetModifiedDate(long handle);
    
    /**
     * Decoded like getDescription: UTF-8 bytes, with null bytes giving null.
     */
    public String getName() {
    	String strNativeGetName;
        byte[] bNativeGetName = nativeGetName(getHandle());
        if (bNativeGetName != null) {
            try {
                strNativeGetName = new String(bNativeGetName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArcGISRuntimeException( ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
                        ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
            }
        }
        else {
            strNativeGetName = null;
        }
        return strNativeGetName;
    }    
    
    private static native byte[] nativeGetName(long handle);
    
    public CoreDateTime getReconcileDate() {
        return CoreDateTime.fromHandle(nativeGetReconcileDate(getHandle()));
    }
    
    private static native long nativeGetReconcileDate(long handle);

    /**
     * The native version id handle is wrapped through CoreGUID.fromHandle.
     */
    public CoreGUID getVersionId() {
        return CoreGUID.fromHandle(nativeGetVersionId(getHandle()));
    }
    
    private static native long nativeGetVersionId(long handle);    
}
