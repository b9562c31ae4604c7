/*
 * Wraps a native traversability setting. Its scope and barrier condition can be set and read from
 * Java, while function barriers are only read, as a native vector. Unlike the other wrappers here,
 * the public no-argument constructor creates a native object at once. Every accessor passes the
 * handle to a static native method, and the finalizer destroys the native object once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraversability {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long nativeHandle;

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  public CoreUtilityTraversability() {
    // The wrapper owns this freshly created native object until dispose destroys it.
    nativeHandle = nativeCreate();

  }


  /**
   * The constructor has already made a native object, so that object is destroyed before the given
   * handle replaces it, and adopting a handle leaves no extra native instance behind. Handle 0
   * returns null.
   */
  public static CoreUtilityTraversability fromNativeHandle(long handle) {
    CoreUtilityTraversability coreUtilityTraversability = null;
    if( handle != 0 ) {
      coreUtilityTraversability = new CoreUtilityTraversability();
      if (coreUtilityTraversability.nativeHandle != 0) {
          CoreUtilityTraversability.nativeDestroy(coreUtilityTraversability.nativeHandle);
      }
      coreUtilityTraversability.nativeHandle = handle;
    }
    return coreUtilityTraversability;
  }

  private static native long nativeCreate();

  protected static native void nativeDestroy(long nativeHandle);

  private static native long nativeGetBarriers(long handle);
  private static native long nativeGetFunctionBarriers(long handle);
  private static native int nativeGetScope(long handle);

  private static native void nativeSetBarriers(
    long handle,
    long barriers);

  private static native void nativeSetScope(
    long handle,
    int scope);

  /**
   * Returns the underlying native handle for this object.
   *
   * @return the native handle
   */
  public long getNativeHandle() {
    return nativeHandle;
  }

  public void setBarriers(CoreUtilityTraceCondition barriers) {
    // Passing null sends handle 0 in place of a barrier condition.
    nativeSetBarriers(getNativeHandle(), barriers != null ? barriers.getHandle() : 0);
  }

  public void setScope(TraversabilityScope scope) {
    // scope must be non-null, as getValue is called on it.
    nativeSetScope(getNativeHandle(), scope.getValue());
  }

  public CoreUtilityTraceCondition getBarriers() {
    return CoreUtilityTraceCondition.fromHandle(nativeGetBarriers(getNativeHandle()));
  }

  public CoreVector getFunctionBarriers() {
    return CoreVector.fromNativeHandle(nativeGetFunctionBarriers(getNativeHandle()));
  }

  public TraversabilityScope getScope() {
    return TraversabilityScope.fromValue(nativeGetScope(getNativeHandle()));
  }

  private void dispose() {
    // Only the first caller wins compareAndSet, and later calls return without touching native
    // memory.
    if (mDisposed.compareAndSet(false, true)) {
      // only dispose native resources if native handle is valid
      if (getNativeHandle() != 0) {
          CoreUtilityTraversability.nativeDestroy(getNativeHandle());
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
          "Error - exception thrown in finalizer of CoreUtilityTraversability.\n" + e.getMessage());
      e.printStackTrace();
    } finally {
      super.finalize();
    }
  }
}
