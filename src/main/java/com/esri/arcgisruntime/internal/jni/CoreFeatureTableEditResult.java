/*
 * Holds a native handle to a feature table edit result and exposes its edit results and feature
 * table as newly wrapped core objects. The private dispose method is called only from finalize.
 * The native object is therefore released at most once, when the wrapper is finalized.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreFeatureTableEditResult {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreFeatureTableEditResult() {
  }

  /**
   * Wraps the given native FeatureTableEditResult pointer
   *
   * @param handle a pointer to a native object
   * @return an instance of FeatureTableEditResult which wraps the native pointer
   */
  public static CoreFeatureTableEditResult fromHandle(long handle) {
    // A zero pointer means no native object, so null is returned instead of a wrapper.
    if (handle != 0) {
      CoreFeatureTableEditResult elem = new CoreFeatureTableEditResult();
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
    // compareAndSet lets only the first caller run nativeDestroy, and zeroing handle makes later
    // getters pass 0.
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

  private static native long nativeGetEditResults(long handle);

  public CoreArray getEditResults() {
    // Each call wraps a fresh native handle in a new CoreArray, or returns null when the handle is
    // 0.
    return CoreArray.fromHandle(nativeGetEditResults(getHandle()));
  }

  private static native long nativeGetFeatureTable(long handle);

  public CoreFeatureTable getFeatureTable() {
    return CoreFeatureTable.fromHandle(nativeGetFeatureTable(getHandle()));
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      dispose();
    } catch (Exception e) {
      System.err.println("Error - exception thrown in finalizer of CoreFeatureTableEditResult.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
