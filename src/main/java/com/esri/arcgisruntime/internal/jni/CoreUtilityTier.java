/*
 * Wraps a native utility tier held as a long handle and reads its name, rank, topology type and
 * trace configuration through static native getters. fromHandle adopts a nonzero handle.
 * getInstanceId asks native code for an id once, keeps it, and returns it as the value
 * InstanceIdentified requires. The finalizer passes the handle to nativeDestroy at most once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTier implements InstanceIdentified {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  protected CoreUtilityTier() {
  }

  /**
   * Cached instance id, null until the first getInstanceId call; volatile so that a value stored
   * by one thread is seen by the others.
   */
  private volatile Long mInstanceId;
  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  public static CoreUtilityTier fromHandle(long handle) {
    CoreUtilityTier ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTier();
      if (ret.handle != 0L) {
        nativeDestroy(ret.handle);
      }
      ret.handle = handle;
    }
    return ret;
  }

  public long getHandle() { return handle; }

  protected static native void nativeDestroy(long handle);

  private static native long nativeGetInstanceId(long handle);

  private static native byte[] nativeGetName(long handle);

  private static native int nativeGetRank(long handle);

  private static native int nativeGetTopologyType(long handle);

  private static native long nativeGetTraceConfiguration(long handle);

  /**
   * The first call asks native code and boxes the result; later calls return the cached Long. Two
   * threads that both see null both query, and the later store wins.
   */
  @Override
  public Long getInstanceId() {
    if (mInstanceId == null) {
      mInstanceId = new Long(nativeGetInstanceId(getHandle()));
    }
    return mInstanceId;
  }

  /**
   * Null bytes give a null name; UTF-8 decoding is always available in Java, so the catch only
   * wraps the checked exception.
   */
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
   * Read from native code on each call, not cached.
   */
  public int getRank() {
    return nativeGetRank(getHandle());
  }

  public UtilityTopologyType getTopologyType() {
    return UtilityTopologyType.fromValue(nativeGetTopologyType(getHandle()));
  }

  /**
   * Handle 0 gives null. Any other handle gives a new CoreUtilityTraceConfiguration, whose
   * constructor creates a native configuration and then destroys it before adopting this handle.
   */
  public CoreUtilityTraceConfiguration getTraceConfiguration() {
    return CoreUtilityTraceConfiguration.fromHandle(nativeGetTraceConfiguration(getHandle()));
  }

  /**
   * Runs its body at most once per instance; later calls return at the flag check.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  /**
   * Catches Exception only and prints it; super.finalize always runs from the finally block.
   */
  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTier.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
