/*
 * Wraps a native geodatabase delta info handle and reads four strings from it: the download delta
 * path, feature service URL, geodatabase path and upload delta path. Each getter asks the native
 * side for raw bytes and decodes them as UTF-8. A getter returns null when the native side returns
 * no bytes. The native object is destroyed at most once, through the private dispose method that
 * finalize calls.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Info about geodatabase delta
 */
public class CoreGeodatabaseDeltaInfo {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreGeodatabaseDeltaInfo() {

  }

  /**
   * Wraps the given native GeodatabaseDeltaInfo pointer
   *
   * @param handle a pointer to a native object
   * @return an instance of GeodatabaseDeltaInfo which wraps the native pointer
   */
  public static CoreGeodatabaseDeltaInfo fromHandle(long handle) {
    // Zero is treated as no object and maps to null rather than a wrapper.
    if (handle != 0) {
      CoreGeodatabaseDeltaInfo elem = new CoreGeodatabaseDeltaInfo();
      if (elem.handle != 0) {
        nativeDestroy(elem.handle);
      }

      elem.handle = handle;
      return elem;
    } else {
      return null;
    }
  }

  private void dispose() {
    // The atomic flag makes nativeDestroy run at most once even if dispose were reached twice, and
    // the zeroed handle marks the wrapper as released.
    if (mDisposed.compareAndSet(false, true)) {
      if (getHandle() != 0) {
        nativeDestroy(getHandle());
      }
      handle = 0;
    }
  }

  protected static native void nativeDestroy(long handle);

  public long getHandle() {
    return handle;
  }

  private static native byte[] nativeGetDownloadDeltaPath(long handle);

  public String getDownloadDeltaPath() {
    String downloadDeltaPath;

    // The native side returns bytes with no charset attached, so the decoding below reads them as
    // UTF-8.
    byte[] tempCharArray = nativeGetDownloadDeltaPath(getHandle());

    if (tempCharArray != null) {
      try {
        downloadDeltaPath = new String(tempCharArray, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
      }
    } else {
      // A null byte array means the native side has no value, and null is passed on rather than an
      // empty string.
      downloadDeltaPath = null;
    }

    return downloadDeltaPath;
  }

  private static native byte[] nativeGetFeatureServiceURL(long handle);

  public String getFeatureServiceUrl() {
    String featureServiceUrl;

    // Same decoding as getDownloadDeltaPath: null bytes give null, and any other bytes are read as
    // UTF-8.
    byte[] tempCharArray = nativeGetFeatureServiceURL(getHandle());

    if (tempCharArray != null) {
      try {
        featureServiceUrl = new String(tempCharArray, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
      }
    } else {
      featureServiceUrl = null;
    }

    return featureServiceUrl;
  }

  private static native byte[] nativeGetGeodatabasePath(long handle);

  public String getGeodatabasePath() {
    String geodatabasePath;

    // Decoded the same way as the other paths: null stays null and bytes become a UTF-8 string.
    byte[] tempCharArray = nativeGetGeodatabasePath(getHandle());

    if (tempCharArray != null) {
      try {
        geodatabasePath = new String(tempCharArray, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
      }
    } else {
      geodatabasePath = null;
    }

    return geodatabasePath;
  }

  private static native byte[] nativeGetUploadDeltaPath(long handle);

  public String getUploadDeltaPath() {
    String uploadDeltaPath;

    // Same null-or-UTF-8 decoding as the other three getters.
    byte[] tempCharArray = nativeGetUploadDeltaPath(getHandle());

    if (tempCharArray != null) {
      try {
        uploadDeltaPath = new String(tempCharArray, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
      }
    } else {
      uploadDeltaPath = null;
    }

    return uploadDeltaPath;
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      // An exception from disposal is printed to standard error rather than thrown, and
      // super.finalize runs in every case through the finally block.
      dispose();
    } catch (Exception e) {
      System.err.println("Error - exception thrown in finalizer of CoreGeodatabaseDeltaInfo.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
