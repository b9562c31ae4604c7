/*
 * Wraps a native mosaic rule and exposes its settings as getters and setters that forward to JNI
 * with nativeHandle: method, operation, sort field, value and order, where clause, viewpoint, item
 * rendering rule, and two raster id lists. Enum settings cross the boundary as ints through
 * getValue and fromValue. Strings go in as Java Strings and come back as UTF-8 byte arrays that
 * are decoded here, with null kept as null. Object settings are passed as handles, using 0 for
 * null, and come back through the matching fromNativeHandle. The native rule lives until
 * finalization calls dispose once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreMosaicRule {

    /**
     * Ensures nativeDestroy runs at most once, even if dispose is reached more than once.
     */
    private final AtomicBoolean mDisposed = new AtomicBoolean(false);
    protected long nativeHandle;

    static {
        ArcGISRuntimeEnvironment.initialize();
    }

    /**
     * Initialize mosaic rule.
     */
    public CoreMosaicRule() {
        // Every construction, including the one inside fromNativeHandle, allocates a new native
        // rule.
        this.nativeHandle = nativeCreate();
    }

    /**
     * Wraps an existing native handle; returns null for a zero handle.
     */
    public static CoreMosaicRule fromNativeHandle(long handle) {
        CoreMosaicRule instance = null ;
        if (handle != 0) {
            // This constructor allocates its own native rule, so the next line destroys that fresh
            // object before the given handle replaces it; the wrapper then owns the handle and
            // destroys it when finalized.
            instance = new CoreMosaicRule() ;
            if (instance.nativeHandle != 0) nativeDestroy(instance.nativeHandle) ;
            instance.nativeHandle = handle ;
        }
        return instance;
    }

    private void dispose() {
        if (mDisposed.compareAndSet(false, true)) {
            if (getNativeHandle() != 0) {
                nativeDestroy( getNativeHandle() );
            }
            // Zeroed so that later calls through getNativeHandle pass 0 rather than the address of
            // a destroyed object.
            this.nativeHandle = 0;
        }
    }

    private static native long nativeCreate();

    protected static native void nativeDestroy(long handle);

    private static native boolean nativeGetIsAscending(long instance);

    private static native long nativeGetItemRenderingRule(long instance);

    private static native long nativeGetLockRasterIds(long instance);

    private static native int nativeGetMosaicMethod(long instance);

    private static native int nativeGetMosaicOperation(long instance);

    private static native long nativeGetRasterIds(long instance);

    private static native byte[] nativeGetSortField(long instance);

    private static native byte[] nativeGetSortValue(long instance);

    private static native long nativeGetViewpoint(long instance);

    private static native byte[] nativeGetWhereClause(long instance);

    private static native void nativeSetIsAscending(long instance, boolean isAscending);

    private static native void nativeSetItemRenderingRule(long instance, long renderingRuleInstance);

    private static native void nativeSetMosaicMethod(long instance, int mosaicMethod);

    private static native void nativeSetMosaicOperation(long instance, int mosaicOperation);

    private static native void nativeSetSortField(long instance, String sortField);

    private static native void nativeSetSortValue(long instance, String sortValue);

    private static native void nativeSetViewpoint(long instance, long viewpointInstance);

    private static native void nativeSetWhereClause(long instance, String whereClause);

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    /**
     * Sets the item rendering rule.
     */
    public void setItemRenderingRule(CoreRenderingRule renderingRule) {
        // A null rendering rule is sent to native code as handle 0.
        nativeSetItemRenderingRule(this.getNativeHandle(), renderingRule != null ? renderingRule.getNativeHandle() : 0);
    }

    /**
     * Sets the viewpoint.
     */
    public void setViewpoint(CoreViewpoint viewpoint) {
        nativeSetViewpoint(this.getNativeHandle(), viewpoint != null ? viewpoint.getNativeHandle() : 0);
    }

    /**
     * Sets the mosaic method.
     */
    public void setMosaicMethod(MosaicMethod mosaicMethod) {
        // mosaicMethod must not be null, because getValue is called on it directly to get the int
        // sent across JNI.
        nativeSetMosaicMethod(this.getNativeHandle(), mosaicMethod.getValue());
    }

    /**
     * Sets the mosaic operation.
     */
    public void setMosaicOperation(MosaicOperation mosaicOperation) {
        // As with the method, the operation must be non-null and is sent as its int value.
        nativeSetMosaicOperation(this.getNativeHandle(), mosaicOperation.getValue());
    }

    /**
     * Sets the mosaic sort field.
     */
    public void setSortField(String sortField) {
        // Strings go into native code as Java Strings, but getSortField reads them back as UTF-8
        // bytes.
        nativeSetSortField(this.getNativeHandle(), sortField);
    }

    /**
     * Sets whether to sort in ascending order.
     */
    public void setIsAscending(boolean isAscending) {
        nativeSetIsAscending(this.getNativeHandle(), isAscending);
    }

    /**
     * Sets the mosaic sort value.
     */
    public void setSortValue(String sortValue) {
        nativeSetSortValue(this.getNativeHandle(), sortValue);
    }


    /**
     * Gets whether to sort in ascending order.
     */
    public boolean isAscending() {
        return nativeGetIsAscending(this.getNativeHandle());
    }

    /**
     * Gets the item rendering rule.
     */
    public CoreRenderingRule getItemRenderingRule() {
        return CoreRenderingRule.fromNativeHandle(nativeGetItemRenderingRule(this.getNativeHandle()));
    }

    /**
     * Sets the WHERE clause string.
     */
    public void setWhereClause(String whereClause) {
        nativeSetWhereClause(this.getNativeHandle(), whereClause);
    }

    /**
     * Gets the lock raster ids.
     */
    public CoreVector getLockRasterIds() {
        // Only getters exist for the lock raster ids and the raster ids; neither list has a setter
        // in this class.
        return CoreVector.fromNativeHandle(nativeGetLockRasterIds(this.getNativeHandle()));
    }

    /**
     * Gets the mosaic method.
     */
    public MosaicMethod getMosaicMethod() {
        // The stored int is mapped back to the enum through MosaicMethod.fromValue.
        return MosaicMethod.fromValue(nativeGetMosaicMethod(this.getNativeHandle()));
    }

    /**
     * Gets the mosaic operation.
     */
    public MosaicOperation getMosaicOperation() {
        return MosaicOperation.fromValue(nativeGetMosaicOperation(this.getNativeHandle()));
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Exceptions from dispose are logged to stderr and swallowed, and super.finalize still
            // runs.
            dispose();
        } catch (Exception ex) {
            System.err.println("Error - exception thrown in finalizer of CoreMosaicRule.\n" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    /**
     * Gets the raster ids.
     */
    public CoreVector getRasterIds() {
        return CoreVector.fromNativeHandle(nativeGetRasterIds(this.getNativeHandle()));
    }

    /**
     * Gets the mosaic sort field.
     */
    public String getSortField() {
        byte[] ret = nativeGetSortField(this.getNativeHandle());
        try {
            // A null byte array from native code gives null; any other array is decoded as UTF-8.
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }

    /**
     * Gets the mosaic sort value.
     */
    public String getSortValue() {
        byte[] ret = nativeGetSortValue(this.getNativeHandle());
        try {
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }

    /**
     * Gets the viewpoint.
     */
    public CoreViewpoint getViewpoint() {
        return CoreViewpoint.fromNativeHandle(nativeGetViewpoint(this.getNativeHandle()));
    }

    /**
     * Gets the WHERE clause string.
     */
    public String getWhereClause() {
        // The where clause is read back as UTF-8 bytes and decoded, with null preserved.
        byte[] ret = nativeGetWhereClause(this.getNativeHandle());
        try {
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }
}
