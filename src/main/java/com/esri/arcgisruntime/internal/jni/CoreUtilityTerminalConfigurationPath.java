/*
 * Wraps a native terminal configuration path held as a long handle and reads its description, its
 * name and its terminal paths from it. fromHandle adopts a nonzero handle. Each getter passes that
 * handle to a static native method. Text arrives as UTF-8 bytes that are decoded here. The
 * finalizer runs release, which hands the handle to nativeDestroy at most once, so callers never
 * free it themselves.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTerminalConfigurationPath {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  /**
   * Native handle behind this wrapper; release sets it to 0 after passing it to nativeDestroy.
   */
  protected long handle;

  protected CoreUtilityTerminalConfigurationPath() {
  }

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  /**
   * Handle 0 returns null, so a native call that yields no object reaches the caller as null
   * rather than as a wrapper around 0.
   */
  public static CoreUtilityTerminalConfigurationPath fromHandle(long handle) {
    CoreUtilityTerminalConfigurationPath ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTerminalConfigurationPath();
      if (ret.handle != 0L) {
        nativeDestroy(ret.handle);
      }
      ret.handle = handle;
    }
    return ret;
  }

  public long getHandle() { return handle; }

  protected static native void nativeDestroy(long handle);

  private static native byte[] nativeGetDescription(long handle);

  private static native byte[] nativeGetName(long handle);

  private static native long nativeGetTerminalPaths(long handle);

  /**
   * Null bytes give a null description. Every Java platform supports UTF-8, so the catch only
   * turns the checked exception into an ArcGISRuntimeException with the COMMONUSERDEFINEDFAILURE
   * code.
   */
  public String getDescription() {
    String ret = null;
    byte[] bytes = nativeGetDescription(getHandle());
    try {
      if (bytes != null) {
        ret = new String(bytes, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
    }
    return ret;
  }

  public String getName() {
    String ret = null;
    byte[] bytes = nativeGetName(getHandle());
    try {
      if (bytes != null) {
        ret = new String(bytes, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
    }
    return ret;
  }

  /**
   * Hands the returned handle to CoreArray.fromHandle on every call.
   */
  public CoreArray getTerminalPaths() {
    return CoreArray.fromHandle(nativeGetTerminalPaths(getHandle()));
  }

  /**
   * compareAndSet lets only the first caller through, so the handle can't reach nativeDestroy
   * twice, even from two threads.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  /**
   * Only Exception is caught and printed to standard error; the finally block still runs
   * super.finalize if an Error escapes.
   */
  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTerminalConfigurationPath.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
