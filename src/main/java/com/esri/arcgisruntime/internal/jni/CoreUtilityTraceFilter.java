/*
 * Wraps a native trace filter held as a long handle, with get/set pairs for barriers, a bitset
 * network attribute, a nearest-neighbor setting and a traversability scope. The function-barrier
 * vector can only be read. The public constructor creates a new native filter, and fromHandle
 * replaces that fresh object with an adopted handle. Object setters send 0 for null, and the scope
 * travels as its int value. The finalizer destroys the held handle once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceFilter {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  /**
   * Handle owned by this wrapper, set by the constructor or by fromHandle and zeroed by release.
   */
  protected long handle;

  public CoreUtilityTraceFilter() {
    handle = nativeCreate();
  }

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  /**
   * Handle 0 gives null and creates nothing. A nonzero handle costs one nativeCreate and one
   * nativeDestroy before it is adopted.
   */
  public static CoreUtilityTraceFilter fromHandle(long handle) {
    CoreUtilityTraceFilter ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTraceFilter();
      // discard the native object created by the constructor
      if (ret.handle != 0L) {
        nativeDestroy(ret.handle);
      }
      ret.handle = handle;
    }
    return ret;
  }

  public long getHandle() { return handle; }

  private static native long nativeCreate();

  protected static native void nativeDestroy(long handle);

  private static native long nativeGetBarriers(long handle);

  private static native long nativeGetBitsetNetworkAttribute(long handle);

  private static native long nativeGetFunctionBarriers(long handle);

  private static native long nativeGetNearestNeighbor(long handle);

  private static native int nativeGetScope(long handle);

  private static native void nativeSetBarriers(long handle, long value);

  private static native void nativeSetBitsetNetworkAttribute(long handle, long value);

  private static native void nativeSetNearestNeighbor(long handle, long value);

  private static native void nativeSetScope(long handle, int value);

  /**
   * The barrier condition comes back as whichever subclass its native object type selects, or as
   * null for handle 0.
   */
  public CoreUtilityTraceCondition getBarriers() {
    return CoreUtilityTraceCondition.fromHandle(nativeGetBarriers(getHandle()));
  }

  public CoreUtilityNetworkAttribute getBitsetNetworkAttribute() {
    return CoreUtilityNetworkAttribute.fromHandle(nativeGetBitsetNetworkAttribute(getHandle()));
  }

  /**
   * Read-only here, with no matching setter; each call wraps the returned handle in a new
   * CoreVector.
   */
  public CoreVector getFunctionBarriers() {
    return CoreVector.fromHandle(nativeGetFunctionBarriers(getHandle()));
  }

  public CoreUtilityNearestNeighbor getNearestNeighbor() {
    return CoreUtilityNearestNeighbor.fromHandle(nativeGetNearestNeighbor(getHandle()));
  }

  /**
   * Turns the native int code into a TraversabilityScope through fromValue on every call.
   */
  public TraversabilityScope getScope() {
    return TraversabilityScope.fromValue(nativeGetScope(getHandle()));
  }

  public void setBarriers(CoreUtilityTraceCondition value) {
    nativeSetBarriers(getHandle(), (value == null) ? 0L : value.getHandle());
  }

  /**
   * The local handle shadows the field, so getHandle() supplies this filter's own handle; null
   * becomes 0.
   */
  public void setBitsetNetworkAttribute(CoreUtilityNetworkAttribute value) {
    long handle = 0L;
    if (value != null) {
      handle = value.getHandle();
    }
    nativeSetBitsetNetworkAttribute(getHandle(), handle);
  }

  /**
   * Same pattern: null sends 0, otherwise the neighbor's handle.
   */
  public void setNearestNeighbor(CoreUtilityNearestNeighbor value) {
    long handle = 0L;
    if (value != null) {
      handle = value.getHandle();
    }
    nativeSetNearestNeighbor(getHandle(), handle);
  }

  /**
   * There is no null check: a null scope throws NullPointerException before any native call.
   */
  public void setScope(TraversabilityScope value) {
    nativeSetScope(getHandle(), value.getValue());
  }

  /**
   * compareAndSet keeps nativeDestroy to a single call per instance.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  /**
   * Exceptions are printed rather than rethrown; super.finalize runs in finally either way.
   */
  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTraceFilter.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
