/*
 * Base wrapper for a native trace condition held as a long handle. Its fromHandle is a factory: it
 * asks native code for the handle's object type and delegates to the matching subclass. Callers
 * therefore receive a comparison, AND or OR node typed as this base class. getObjectType reads the
 * same type code for an existing instance. The finalizer passes the handle to nativeDestroy once,
 * guarded by mDisposed.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceCondition {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  protected CoreUtilityTraceCondition() {
  }

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  // wraps the handle in the subclass that matches its native object type
  public static CoreUtilityTraceCondition fromHandle(long handle) {
    // Handle 0 returns null without a native query. For example, a handle whose type reads
    // UTILITYTRACEANDCONDITION becomes a CoreUtilityTraceAndCondition. A type outside the four
    // cases throws UnsupportedOperationException naming that type.
    CoreUtilityTraceCondition ret = null;
    if (handle != 0L) {
      UtilityObjectType objectType = UtilityObjectType.fromValue(nativeGetObjectType(handle));
      switch (objectType) {
        case UTILITYCATEGORYCOMPARISON:
          ret = CoreUtilityCategoryComparison.fromHandle(handle);
          break;
        case UTILITYNETWORKATTRIBUTECOMPARISON:
          ret = CoreUtilityNetworkAttributeComparison.fromHandle(handle);
          break;
        case UTILITYTRACEANDCONDITION:
          ret = CoreUtilityTraceAndCondition.fromHandle(handle);
          break;
        case UTILITYTRACEORCONDITION:
          ret = CoreUtilityTraceOrCondition.fromNativeHandle(handle);
          break;
        default:
          throw new UnsupportedOperationException("Unable to create Java wrapper for handle of type: " + objectType.toString());
      }
    }
    return ret;
  }

  public long getHandle() { return handle; }

  protected static native void nativeDestroy(long handle);

  private static native int nativeGetObjectType(long handle);

  /**
   * Reads the type code afresh from native code on each call.
   */
  public UtilityObjectType getObjectType() {
    return UtilityObjectType.fromValue(nativeGetObjectType(getHandle()));
  }

  /**
   * First call wins through compareAndSet; the handle is zeroed after nativeDestroy.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  /**
   * Only Exception is caught and printed; super.finalize runs in the finally block regardless.
   */
  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTraceCondition.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
