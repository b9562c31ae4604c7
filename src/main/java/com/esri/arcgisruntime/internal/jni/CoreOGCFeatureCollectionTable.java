/*
 * Java side of a native OGC feature collection table. It can be built from a URL and table name,
 * from a collection info object, or by wrapping an existing handle. The handle field and the
 * destroy routine come from CoreFeatureTable. populateFromService starts native population and
 * returns a task wrapper, and the request mode and URL are read and written straight through
 * native calls.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;

public class CoreOGCFeatureCollectionTable extends CoreFeatureTable {

    /**
     * Returns null for handle 0; otherwise it returns a wrapper that owns nativeHandle. Any handle
     * the new instance already held is first freed with the base table's destroy.
     */
    public static CoreOGCFeatureCollectionTable fromHandle(long nativeHandle) {
        CoreOGCFeatureCollectionTable ret = null;
        if (nativeHandle != 0) {
            ret = new CoreOGCFeatureCollectionTable();
            if (ret.handle != 0) {
                CoreFeatureTable.nativeDestroy(ret.handle);
            }
            ret.handle = nativeHandle;
        }
        return ret;
    }

    private CoreOGCFeatureCollectionTable() {
        super();
    }

    public CoreOGCFeatureCollectionTable(String url, String tableName) {
        // Both strings go to native code as Java strings; getUrl later reads the URL back as UTF-8
        // bytes.
        handle = nativeCreateWithURLAndTableName(url, tableName);
    }

    public CoreOGCFeatureCollectionTable(CoreOGCFeatureCollectionInfo featureCollectionInfo) {
        // A null info object is sent as handle 0.
        handle = nativeCreateWithFeatureCollectionInfo((featureCollectionInfo == null) ? 0  : featureCollectionInfo.getHandle());
    }

    private static native long nativeCreateWithURLAndTableName(String url, String tableName);

    private static native long nativeCreateWithFeatureCollectionInfo(long featureCollectionInfoHandle);

    /**
     * Null parameters or a null out fields vector are passed as handle 0. clearExisting is forwarded
     * unchanged. The returned task wraps the native operation.
     */
    public CoreTask populateFromService(CoreQueryParameters parameters, boolean clearExisting, CoreVector outFields) {

        return CoreTask.fromHandle(nativePopulateFromService(getHandle(), ((parameters == null) ? 0  : parameters.getHandle()),
                clearExisting, ((outFields == null) ? 0 : outFields.getHandle())));
    }

    public String getUrl() {
        byte[] nativeReturn = nativeGetURL(getHandle());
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

    public void setFeatureRequestMode(FeatureRequestMode featureRequestMode) {
        // The enum is turned into its integer value, so a null mode throws NullPointerException
        // before any native call.
        nativeSetFeatureRequestMode(getHandle(), featureRequestMode.getValue());

    }

    public FeatureRequestMode getFeatureRequestMode() {
        // The stored integer is mapped back through FeatureRequestMode.fromValue.
        return FeatureRequestMode.fromValue(nativeGetFeatureRequestMode(getHandle()));
    }

    private static native long nativePopulateFromService(long nativeHandle, long parametersHandle, boolean clearExisting, long outFieldsHandle);

    private static native byte[] nativeGetURL(long nativeHandle);

    private static native void nativeSetFeatureRequestMode(long nativeHandle, int value);

    private static native int nativeGetFeatureRequestMode(long nativeHandle);

}
