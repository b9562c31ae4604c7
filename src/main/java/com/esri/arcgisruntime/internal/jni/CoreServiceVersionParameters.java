/*
 * Builds a native parameter object for creating a service version. The constructor allocates it,
 * the setters write name, description and access straight through to native code, and the getters
 * read them back. CoreServiceGeodatabase.createVersion accepts it and passes on only its handle.
 * The finalizer destroys the owned handle once through dispose.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreServiceVersionParameters {
    static
    {
        ArcGISRuntimeEnvironment.initialize();
    }

    protected long handle;
    
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    
    public CoreServiceVersionParameters()
    {
    	// Each instance owns the handle returned by nativeCreate until its finalizer releases it.
    	this.handle = nativeCreate();
    }
    
    private static native long nativeCreate();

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
                CoreServiceVersionParameters.nativeDestroy(this.getHandle());
            }
            
            handle = 0;
        }
    }
    
    /**
     * access must not be null, because getValue is called on it before the native call.
     */
    public void setAccess(Access access)
    {
        CoreServiceVersionParameters.nativeSetAccess(getHandle(), access.getValue());
    }
    
    private static native void nativeSetAccess(long handle, int nativeAccess);
    
    /**
     * Strings are passed to native code as Java strings, while the getters receive UTF-8 bytes and
     * decode them.
     */
    public void setDescription(String description)
    {
        CoreServiceVersionParameters.nativeSetDescription(getHandle(), description);
    }

    private static native void nativeSetDescription(long handle, String description);
    
    public Access getAccess() {
        return Access.fromValue(nativeGetAccess(getHandle()));
    }
    
    private static native int nativeGetAccess(long handle);
    
    public void setName(String name) {
    	CoreServiceVersionParameters.nativeSetName(getHandle(), name);
    }
    
    private static native void nativeSetName(long handle, String name);

    /**
     * Null bytes from native code give null. Otherwise the bytes are decoded as UTF-8, and the
     * exception branch exists only for the checked exception.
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

    /**
     * Decoded in the same way as getDescription.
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

    // calls dispose to release native resources
    @Override
    protected void finalize() throws Throwable {
    	// An exception from dispose is printed rather than rethrown, and the finally block still
    	// runs the superclass finalizer.
    	try {
            dispose();
        } catch (Exception e) {
            System.err.println("Error - exception thrown in finalizer of CoreServiceVersionParameters." + "\n" + e.getMessage());
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }
}
