/*
 * Wraps a native utility-network trace function behind a long handle, where 0 means no native
 * object. The constructors have the native side build a function from a type value, an attribute
 * handle and, optionally, a condition handle. fromNativeHandle instead adopts an existing handle.
 * Accessors pass the handle to static native methods and wrap what comes back, and the finalizer
 * releases the native object once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceFunction {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long nativeHandle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  protected CoreUtilityTraceFunction() {

  }

  public CoreUtilityTraceFunction(TraceFunctionType functionType,
                                  CoreUtilityNetworkAttribute networkAttribute ) {
    // A null attribute is sent to the native side as handle 0 rather than throwing. functionType
    // must not be null, because getValue is called on it.
    nativeHandle = nativeCreateWithAttribute(functionType.getValue(),
                                             networkAttribute != null ? networkAttribute.getNativeHandle() : 0);

  }

  public CoreUtilityTraceFunction(TraceFunctionType functionType,
                                  CoreUtilityNetworkAttribute networkAttribute,
                                  CoreUtilityTraceCondition condition ) {
    nativeHandle = nativeCreateWithAttributeAndCondition(functionType.getValue(),
                                                         networkAttribute != null ? networkAttribute.getNativeHandle() : 0,
                                                         condition != null ? condition.getHandle() : 0);

  }

  /**
   * Returns null for handle 0. Any other handle is taken over by a new wrapper, so each call
   * yields a separate Java object whose finalizer will destroy that native object.
   */
  public static CoreUtilityTraceFunction fromNativeHandle(long handle) {
    CoreUtilityTraceFunction coreUtilityTraceFunction = null;
    if (handle != 0) {
      coreUtilityTraceFunction = new CoreUtilityTraceFunction();
      if (coreUtilityTraceFunction.nativeHandle != 0) {
          CoreUtilityTraceFunction.nativeDestroy(coreUtilityTraceFunction.nativeHandle);
      }
      coreUtilityTraceFunction.nativeHandle = handle;
    }
    return coreUtilityTraceFunction;
  }

  private static native long nativeCreateWithAttribute(
          int functionType,
          long networkAttribute
  );

  private static native long nativeCreateWithAttributeAndCondition(
          int functionType,
          long networkAttribute,
          long condition
  );

  protected static native void nativeDestroy(long nativeHandle);

  private static native long nativeGetCondition(long handle);
  private static native int nativeGetFunctionType(long handle);
  private static native long nativeGetNetworkAttribute(long handle);

  private static native void nativeSetCondition(
    long handle,
    long condition);

  /**
   * Returns the underlying native handle for this object.
   *
   * @return the native handle
   */
  public long getNativeHandle() {
    return nativeHandle;
  }

  public void setCondition(CoreUtilityTraceCondition condition) {
    // Passing null sends handle 0 in place of a condition.
    nativeSetCondition(getNativeHandle(), condition != null ? condition.getHandle() : 0);
  }

  public CoreUtilityTraceCondition getCondition() {
    return CoreUtilityTraceCondition.fromHandle(nativeGetCondition(getNativeHandle()));
  }

  public TraceFunctionType getFunctionType() {
    return TraceFunctionType.fromValue(nativeGetFunctionType(getNativeHandle()));
  }

  public CoreUtilityNetworkAttribute getNetworkAttribute() {
    return CoreUtilityNetworkAttribute.fromNativeHandle(nativeGetNetworkAttribute(getNativeHandle()));
  }

  private void dispose() {
    // Only the first caller gets past compareAndSet, so a second dispose does nothing.
    if (mDisposed.compareAndSet(false, true)) {
      // only dispose native resources if native handle is valid
      if (getNativeHandle() != 0) {
          CoreUtilityTraceFunction.nativeDestroy(getNativeHandle());
      }
      // Zeroing the handle after destroying it keeps later getNativeHandle calls from returning a
      // freed native address.
      nativeHandle = 0;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Errors from dispose are printed rather than propagated, and super.finalize still runs in the
    // finally block.
    try {
      dispose();
    } catch (Exception e) {
      System.err.println(
          "Error - exception thrown in finalizer of CoreUtilityTraceFunction.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
