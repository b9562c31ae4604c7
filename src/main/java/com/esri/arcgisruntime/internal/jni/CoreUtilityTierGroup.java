/*
 * Wraps a native tier group held as a long handle. It yields the group's name, a cached instance
 * id, all its tiers as a CoreArray, and a single tier looked up by name. fromHandle returns null
 * for handle 0 and adopts any other handle. Each getter forwards the handle to a static native
 * method and wraps what comes back. The finalizer hands the handle to nativeDestroy at most once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTierGroup implements InstanceIdentified {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  protected long handle;

  protected CoreUtilityTierGroup() {
  }

  /**
   * Instance id cache: null until first read, volatile so other threads see the stored value.
   */
  private volatile Long mInstanceId;
  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  public static CoreUtilityTierGroup fromHandle(long handle) {
    CoreUtilityTierGroup ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTierGroup();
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

  private static native long nativeGetTier(long handle, String tierName);

  private static native long nativeGetTiers(long handle);

  /**
   * tierName goes to native code unchanged; if the native side answers with handle 0,
   * CoreUtilityTier.fromHandle turns that into null.
   */
  public CoreUtilityTier getTier(String tierName) {
    return CoreUtilityTier.fromHandle(nativeGetTier(getHandle(), tierName));
  }

  /**
   * Lazily fills the cache on the first call; a race on null can query native code twice, and the
   * later store wins.
   */
  @Override
  public Long getInstanceId() {
    if (mInstanceId == null) {
      mInstanceId = new Long(nativeGetInstanceId(getHandle()));
    }
    return mInstanceId;
  }

  /**
   * Null bytes give null. The UnsupportedEncodingException branch only wraps the checked
   * exception, because UTF-8 is always present.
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

  public CoreArray getTiers() {
    return CoreArray.fromHandle(nativeGetTiers(getHandle()));
  }

  /**
   * compareAndSet ensures only one caller destroys the handle; the field is then zeroed.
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
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTierGroup.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
