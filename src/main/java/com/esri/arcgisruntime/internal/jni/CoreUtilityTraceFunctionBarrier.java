/*
 * Wraps a native trace function barrier, which pairs a trace function with a comparison operator
 * and a value element, behind a long handle where 0 means none. The constructor sends the three
 * parts to the native side as two handles and an int, and fromNativeHandle adopts an existing
 * handle. The getters read each part back as new Java wrappers. No setters exist, and the
 * finalizer destroys the native object once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceFunctionBarrier {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long nativeHandle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreUtilityTraceFunctionBarrier() {

  }

  public CoreUtilityTraceFunctionBarrier(CoreUtilityTraceFunction traceFunction,
                                         ComparisonOperator operator,
                                         CoreElement value) {
    // A null trace function or value becomes handle 0. operator must be non-null, since its
    // getValue is called.
    nativeHandle = nativeCreateWithTraceFunction(traceFunction != null ? traceFunction.getNativeHandle() : 0, operator.getValue(),
                                                 value != null ? value.getNativeHandle() : 0);

  }

  /**
   * Handle 0 yields null. Any other handle is adopted by a fresh wrapper that destroys it when
   * finalized.
   */
  public static CoreUtilityTraceFunctionBarrier fromNativeHandle(long handle) {
    CoreUtilityTraceFunctionBarrier coreUtilityTraceFunctionBarrier = null;
    if( handle != 0 ) {
      coreUtilityTraceFunctionBarrier = new CoreUtilityTraceFunctionBarrier();
      if (coreUtilityTraceFunctionBarrier.nativeHandle != 0) {
          CoreUtilityTraceFunctionBarrier.nativeDestroy(coreUtilityTraceFunctionBarrier.nativeHandle);
      }
      coreUtilityTraceFunctionBarrier.nativeHandle = handle;
    }
    return coreUtilityTraceFunctionBarrier;
  }

  private static native long nativeCreateWithTraceFunction(long traceFunction,
                                                          int operator,
                                                          long value);

  protected static native void nativeDestroy(long nativeHandle);

  private static native int nativeGetComparisonOperator(long handle);
  private static native long nativeGetTraceFunction(long handle);
  private static native long nativeGetValue(long handle);

  /**
   * Returns the underlying native handle for this object.
   *
   * @return the native handle
   */
  public long getNativeHandle() {
    return nativeHandle;
  }

  public ComparisonOperator getComparisonOperator() {
    return ComparisonOperator.fromValue(nativeGetComparisonOperator(getNativeHandle()));
  }

  public CoreUtilityTraceFunction getTraceFunction() {
    // Each call builds a new CoreUtilityTraceFunction wrapper around the returned handle, or
    // returns null when the native side returns 0.
    return CoreUtilityTraceFunction.fromNativeHandle(nativeGetTraceFunction(getNativeHandle()));
  }

  public CoreElement getValue() {
    return CoreElement.fromNativeHandle(nativeGetValue(getNativeHandle()));
  }

  private void dispose() {
    // Only the first call passes compareAndSet, so nativeDestroy cannot run twice for this
    // wrapper.
    if (mDisposed.compareAndSet(false, true)) {
      // only dispose native resources if native handle is valid
      if (getNativeHandle() != 0) {
          CoreUtilityTraceFunctionBarrier.nativeDestroy(getNativeHandle());
      }
      nativeHandle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      dispose();
    } catch (Exception e) {
      System.err.println(
          "Error - exception thrown in finalizer of CoreUtilityTraceFunctionBarrier.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
