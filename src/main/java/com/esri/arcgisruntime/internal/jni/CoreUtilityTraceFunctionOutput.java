/*
 * Wraps a native trace function output, which holds the evaluated function and its result element,
 * behind a long handle. Instances come from fromNativeHandle, since the protected no-argument
 * constructor creates no native object. Both getters query the native side on every call and wrap
 * what it returns. The finalizer frees the native object once, guarded by an atomic flag.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceFunctionOutput {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long nativeHandle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreUtilityTraceFunctionOutput() {

  }

  public static CoreUtilityTraceFunctionOutput fromNativeHandle(long handle) {
    CoreUtilityTraceFunctionOutput coreUtilityTraceFunctionOutput = null;
    if( handle != 0 ) {
      coreUtilityTraceFunctionOutput = new CoreUtilityTraceFunctionOutput();
      if (coreUtilityTraceFunctionOutput.nativeHandle != 0) {
          CoreUtilityTraceFunctionOutput.nativeDestroy(coreUtilityTraceFunctionOutput.nativeHandle);
      }
      coreUtilityTraceFunctionOutput.nativeHandle = handle;
    }
    return coreUtilityTraceFunctionOutput;
  }

  protected static native void nativeDestroy(long nativeHandle);

  private static native long nativeGetFunction(long handle);
  private static native long nativeGetResult(long handle);

  /**
   * Returns the underlying native handle for this object.
   *
   * @return the native handle
   */
  public long getNativeHandle() {
    return nativeHandle;
  }

  public CoreUtilityTraceFunction getFunction() {
    // Returns null when the native side reports handle 0, otherwise a new wrapper on every call.
    return CoreUtilityTraceFunction.fromNativeHandle(nativeGetFunction(getNativeHandle()));
  }

  public CoreElement getResult() {
    return CoreElement.fromNativeHandle(nativeGetResult(getNativeHandle()));
  }

  private void dispose() {
    // The flag is set before the destroy call, so a repeated dispose skips it entirely.
    if (mDisposed.compareAndSet(false, true)) {
      // only dispose native resources if native handle is valid
      if (getNativeHandle() != 0) {
          CoreUtilityTraceFunctionOutput.nativeDestroy(getNativeHandle());
      }
      // Clearing the handle means getNativeHandle returns 0 once the native object is gone.
      nativeHandle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      dispose();
    } catch (Exception e) {
      System.err.println(
          "Error - exception thrown in finalizer of CoreUtilityTraceFunctionOutput.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
