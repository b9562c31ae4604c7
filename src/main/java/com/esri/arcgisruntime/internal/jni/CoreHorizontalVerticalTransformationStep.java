/*
 * Owns a native horizontal-vertical transformation step created from an int wkid or a wkText
 * string, and forwards every query to a static native method that takes the handle. Strings arrive
 * as bytes and are decoded as UTF-8. Arrays and inverses come back as new handles wrapped through
 * fromHandle. The native object is destroyed at most once, from finalize.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreHorizontalVerticalTransformationStep {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;
  /**
   * Guards dispose so that native destruction happens only once per wrapper.
   */
  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreHorizontalVerticalTransformationStep() {
  }

  public CoreHorizontalVerticalTransformationStep(int wkid) {
    handle = nativeCreateWithWKID(wkid);
  }

  public CoreHorizontalVerticalTransformationStep(String wkText) {
    handle = nativeCreateWithWKText(wkText);
  }

  /**
   * Wraps the given native  HorizontalVerticalTransformationStep pointer
   *
   * @param handle a pointer to a native object
   * @return an instance of HorizontalVerticalTransformationStep which wraps the native pointer
   */
  public static CoreHorizontalVerticalTransformationStep fromHandle(long handle) {
    // Zero means no native object, so null is returned, which is how getInverse reports a missing
    // inverse.
    if (handle != 0) {
      CoreHorizontalVerticalTransformationStep elem = new CoreHorizontalVerticalTransformationStep();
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
    // compareAndSet flips the flag atomically so a second call skips destruction, and zeroing the
    // handle makes later native calls receive 0.
    if (mDisposed.compareAndSet(false, true)) {
      if (getHandle() != 0) {
        nativeDestroy(getHandle());
      }
      handle = 0;
    }
  }

  private static native long nativeCreateWithWKID(int wkId);
  
  private static native long nativeCreateWithWKText(String wkText);

  protected static native void nativeDestroy(long handle);

  private static native boolean nativeEquals(long handle, long other);
  
  private static native long nativeGetHash(long handle);
  
  private static native long nativeGetInverse(long handle);
  
  private static native boolean nativeGetIsInverse(long handle);
  
  private static native boolean nativeGetIsMissingProjectionEngineFiles(long handle);
  
  private static native long nativeGetProjectionEngineFilenames(long handle);
  
  private static native int nativeGetWKID(long handle);
  
  private static native byte[] nativeGetWKText(long handle);

  public long getHandle() {
    return handle;
  }

  public boolean isEqualTo(CoreHorizontalVerticalTransformationStep other) {
    // A null other is sent as handle 0, and the native side decides the result.
    return nativeEquals(getHandle(), other != null ? other.getHandle() : 0);
  }

  public int getWkid() {
    return nativeGetWKID(getHandle());
  }

  public String getWkText() {
    String wkText;
    byte[] tempCharArray = nativeGetWKText(getHandle());
    // Null bytes give a null string; any other bytes are decoded as UTF-8.
    if (tempCharArray != null) {
      try {
        wkText = new String(tempCharArray, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // UTF-8 must be supported on every Java platform, so this wrapping into
        // ArcGISRuntimeException is not expected to occur.
        throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(),
            ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
      }
    } else {
      wkText = null;
    }
    return wkText;
  }

  public boolean isInverse() {
    return nativeGetIsInverse(getHandle());
  }

  public boolean isMissingProjectionEngineFiles() {
    return nativeGetIsMissingProjectionEngineFiles(getHandle());
  }
  
  public CoreArray getProjectionEngineFilenames() {
    // Each call returns a new CoreArray around a fresh native handle, or null for handle 0.
    return CoreArray.fromHandle(nativeGetProjectionEngineFilenames(getHandle()));
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      dispose();
    } catch (Exception e) {
      System.err.println(
          "Error - exception thrown in finalizer of CoreHorizontalVerticalTransformationStep.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }

  public long getHash() {
    // Returned as a long; the public step class narrows it to int for hashCode.
    return nativeGetHash(getHandle());    
  }

  public CoreHorizontalVerticalTransformationStep getInverse() {
    // Each call makes a new wrapper, so callers that need one stable inverse object must cache it,
    // as the public step class does.
    return fromHandle(nativeGetInverse(getHandle()));
  }
}
