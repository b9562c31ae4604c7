/*
 * Wraps a native terminal path held as a long handle and yields its from and to terminals. Each
 * terminal is built by passing the handle the native side returns to
 * CoreUtilityTerminal.fromHandle. fromHandle returns null for handle 0 and adopts any other
 * handle. The finalizer passes the handle to nativeDestroy once, guarded by mDisposed.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTerminalPath {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  protected CoreUtilityTerminalPath() {
  }

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  public static CoreUtilityTerminalPath fromHandle(long handle) {
    CoreUtilityTerminalPath ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTerminalPath();
      if (ret.handle != 0L) {
        nativeDestroy(ret.handle);
      }
      ret.handle = handle;
    }
    return ret;
  }

  public long getHandle() { return handle; }

  protected static native void nativeDestroy(long handle);

  private static native long nativeGetFromTerminal(long handle);

  private static native long nativeGetToTerminal(long handle);

  /**
   * From and to terminals are separate native reads; neither call caches its result.
   */
  public CoreUtilityTerminal getFromTerminal() {
    return CoreUtilityTerminal.fromHandle(nativeGetFromTerminal(getHandle()));
  }

  public CoreUtilityTerminal getToTerminal() {
    return CoreUtilityTerminal.fromHandle(nativeGetToTerminal(getHandle()));
  }

  /**
   * The atomic flag limits the body to one run per instance; handle is zeroed afterwards.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTerminalPath.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
