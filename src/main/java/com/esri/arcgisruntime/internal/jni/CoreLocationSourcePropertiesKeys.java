/*
 * Exposes two property key names, for position source and satellite count, that are read from
 * native code as UTF-8 bytes and decoded to Strings. The class has only static members, and its
 * static initializer sets up the runtime before either native getter can run.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;

public class CoreLocationSourcePropertiesKeys {

    static {
        ArcGISRuntimeEnvironment.initialize();
    }

    private static native byte[] nativeGetPositionSource();
    private static native byte[] nativeGetSatelliteCount();


    public static String getPositionSource() {
        // Each call fetches and decodes the bytes again; a null array gives a null String.
        byte[] ret = nativeGetPositionSource();
        try {
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every JVM, so this only rewraps the checked exception
            // as an ArcGISRuntimeException.
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }

    public static String getSatelliteCount() {
        byte[] ret = nativeGetSatelliteCount();
        try {
            return (ret != null) ? new String(ret, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
        }
    }
}
