/*
 * Wraps a native trace configuration held as a long handle and exposes its settings as get/set
 * pairs. These cover a domain network, filter, output condition, shortest-path attribute, source
 * and target tiers, traversability and a set of boolean flags. The function, propagator and
 * output-asset-type vectors have getters only. Unlike the plain wrappers, the public constructor
 * creates a new native configuration, and fromHandle swaps that fresh object for an existing
 * handle. Object setters send the argument's handle, or 0 for null. Getters wrap whatever handle
 * comes back, and the finalizer destroys the held handle once.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreUtilityTraceConfiguration {

  static {
    ArcGISRuntimeEnvironment.initialize();
  }

  /**
   * Handle owned by this wrapper; set by the constructor or by fromHandle, and zeroed by release.
   */
  protected long handle;

  /**
   * An instance built this way owns a native configuration of its own, which the finalizer later
   * passes to nativeDestroy.
   */
  public CoreUtilityTraceConfiguration() {
    handle = nativeCreate();
  }

  private final AtomicBoolean mDisposed = new AtomicBoolean(false);

  /**
   * Handle 0 gives null and creates nothing. For a nonzero handle, each call costs one
   * nativeCreate and one nativeDestroy before the given handle is adopted.
   */
  public static CoreUtilityTraceConfiguration fromHandle(long handle) {
    CoreUtilityTraceConfiguration ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTraceConfiguration();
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

  private static native long nativeGetDomainNetwork(long handle);

  private static native long nativeGetFilter(long handle);

  private static native long nativeGetFunctions(long handle);

  private static native boolean nativeGetIgnoreBarriersAtStartingPoints(long handle);

  private static native boolean nativeGetIncludeBarriers(long handle);

  private static native boolean nativeGetIncludeContainers(long handle);

  private static native boolean nativeGetIncludeContent(long handle);

  private static native boolean nativeGetIncludeIsolatedFeatures(long handle);

  private static native boolean nativeGetIncludeStructures(long handle);

  private static native long nativeGetOutputAssetTypes(long handle);

  private static native long nativeGetOutputCondition(long handle);

  private static native long nativeGetPropagators(long handle);

  private static native long nativeGetShortestPathNetworkAttribute(long handle);

  private static native long nativeGetSourceTier(long handle);

  private static native long nativeGetTargetTier(long handle);

  private static native long nativeGetTraversability(long handle);

  private static native boolean nativeGetValidateConsistency(long handle);

  private static native void nativeSetDomainNetwork(long handle, long value);

  private static native void nativeSetFilter(long handle, long value);

  private static native void nativeSetIgnoreBarriersAtStartingPoints(long handle, boolean value);

  private static native void nativeSetIncludeBarriers(long handle, boolean value);

  private static native void nativeSetIncludeContainers(long handle, boolean value);

  private static native void nativeSetIncludeContent(long handle, boolean value);

  private static native void nativeSetIncludeIsolatedFeatures(long handle, boolean value);

  private static native void nativeSetIncludeStructures(long handle, boolean value);

  private static native void nativeSetOutputCondition(long handle, long value);

  private static native void nativeSetShortestPathNetworkAttribute(long handle, long value);

  private static native void nativeSetSourceTier(long handle, long value);

  private static native void nativeSetTargetTier(long handle, long value);

  private static native void nativeSetTraversability(long handle, long value);

  private static native void nativeSetValidateConsistency(long handle, boolean value);

  public CoreUtilityDomainNetwork getDomainNetwork() {
    return CoreUtilityDomainNetwork.fromHandle(nativeGetDomainNetwork(getHandle()));
  }

  /**
   * Handle 0 gives null. Otherwise a new CoreUtilityTraceFilter is built, whose constructor also
   * creates and then destroys a spare native filter.
   */
  public CoreUtilityTraceFilter getFilter() {
    return CoreUtilityTraceFilter.fromHandle(nativeGetFilter(getHandle()));
  }

  /**
   * Functions, propagators and output asset types have no setters in this class; each call wraps
   * the returned handle in a new CoreVector.
   */
  public CoreVector getFunctions() {
    return CoreVector.fromHandle(nativeGetFunctions(getHandle()));
  }

  /**
   * Boolean flags are read from native code on every call; nothing is cached on the Java side.
   */
  public boolean getIgnoreBarriersAtStartingPoints() {
    return nativeGetIgnoreBarriersAtStartingPoints(getHandle());
  }

  public boolean getIncludeBarriers() {
    return nativeGetIncludeBarriers(getHandle());
  }

  public boolean getIncludeContainers() {
    return nativeGetIncludeContainers(getHandle());
  }

  public boolean getIncludeContent() {
    return nativeGetIncludeContent(getHandle());
  }

  public boolean getIncludeIsolatedFeatures() {
    return nativeGetIncludeIsolatedFeatures(getHandle());
  }

  public boolean getIncludeStructures() {
    return nativeGetIncludeStructures(getHandle());
  }

  public CoreVector getOutputAssetTypes() {
    return CoreVector.fromHandle(nativeGetOutputAssetTypes(getHandle()));
  }

  /**
   * The returned class follows the native object type through
   * CoreUtilityTraceCondition.fromHandle, for example a CoreUtilityTraceAndCondition for an AND
   * node; handle 0 gives null.
   */
  public CoreUtilityTraceCondition getOutputCondition() {
    return CoreUtilityTraceCondition.fromHandle(nativeGetOutputCondition(getHandle()));
  }

  public CoreVector getPropagators() {
    return CoreVector.fromHandle(nativeGetPropagators(getHandle()));
  }

  public CoreUtilityNetworkAttribute getShortestPathNetworkAttribute() {
    return CoreUtilityNetworkAttribute.fromHandle(nativeGetShortestPathNetworkAttribute(getHandle()));
  }

  /**
   * Source and target tiers are separate native reads. Each call wraps a new CoreUtilityTier, and
   * handle 0 gives null.
   */
  public CoreUtilityTier getSourceTier() {
    return CoreUtilityTier.fromHandle(nativeGetSourceTier(getHandle()));
  }

  public CoreUtilityTier getTargetTier() {
    return CoreUtilityTier.fromHandle(nativeGetTargetTier(getHandle()));
  }

  /**
   * Traversability goes through fromNativeHandle here, and through getNativeHandle in its setter,
   * rather than fromHandle and getHandle.
   */
  public CoreUtilityTraversability getTraversability() {
    return CoreUtilityTraversability.fromNativeHandle(nativeGetTraversability(getHandle()));
  }

  public boolean getValidateConsistency() {
    return nativeGetValidateConsistency(getHandle());
  }

  /**
   * Null clears the setting by sending 0. The local named handle shadows the field, so this
   * object's own handle must come from getHandle().
   */
  public void setDomainNetwork(CoreUtilityDomainNetwork value) {
    long handle = 0L;
    if (value != null) {
      handle = value.getHandle();
    }
    nativeSetDomainNetwork(getHandle(), handle);
  }

  /**
   * Same rule as setDomainNetwork, where null becomes handle 0, written as a conditional.
   */
  public void setFilter(CoreUtilityTraceFilter value) {
    nativeSetFilter(getHandle(), (value == null) ? 0L : value.getHandle());
  }

  public void setIgnoreBarriersAtStartingPoints(boolean value) {
    nativeSetIgnoreBarriersAtStartingPoints(getHandle(), value);
  }

  public void setIncludeBarriers(boolean value) {
    nativeSetIncludeBarriers(getHandle(), value);
  }

  public void setIncludeContainers(boolean value) {
    nativeSetIncludeContainers(getHandle(), value);
  }

  public void setIncludeContent(boolean value) {
    nativeSetIncludeContent(getHandle(), value);
  }

  public void setIncludeIsolatedFeatures(boolean value) {
    nativeSetIncludeIsolatedFeatures(getHandle(), value);
  }

  public void setIncludeStructures(boolean value) {
    nativeSetIncludeStructures(getHandle(), value);
  }

  /**
   * Any CoreUtilityTraceCondition subclass may be passed; only its handle crosses to native code.
   */
  public void setOutputCondition(CoreUtilityTraceCondition value) {
    nativeSetOutputCondition(getHandle(), (value == null) ? 0L : value.getHandle());
  }

  /**
   * The local handle shadows the field, so the target object's handle is read through getHandle();
   * null is sent as 0.
   */
  public void setShortestPathNetworkAttribute(CoreUtilityNetworkAttribute value) {
    long handle = 0L;
    if (value != null) {
      handle = value.getHandle();
    }
    nativeSetShortestPathNetworkAttribute(getHandle(), handle);
  }

  public void setSourceTier(CoreUtilityTier value) {
    nativeSetSourceTier(getHandle(), (value == null) ? 0L : value.getHandle());
  }

  public void setTargetTier(CoreUtilityTier value) {
    nativeSetTargetTier(getHandle(), (value == null) ? 0L : value.getHandle());
  }

  /**
   * Sends value.getNativeHandle(), or 0 for null.
   */
  public void setTraversability(CoreUtilityTraversability value) {
    long handle = 0L;
    if (value != null) {
      handle = value.getNativeHandle();
    }
    nativeSetTraversability(getHandle(), handle);
  }

  public void setValidateConsistency(boolean value) {
    nativeSetValidateConsistency(getHandle(), value);
  }

  /**
   * Only the first call passes the handle to nativeDestroy; the handle is 0 afterwards.
   */
  private void release() {
    if (!mDisposed.compareAndSet(false, true)) { return; }
    if (getHandle() != 0L) {
      nativeDestroy(getHandle());
    }
    handle = 0L;
  }

  /**
   * Catches Exception only, printing the message and stack trace; super.finalize still runs in
   * finally.
   */
  @Override
  protected void finalize() throws java.lang.Throwable {
    try {
      release();
        }
    catch (Exception e) {
        System.err.println("Error - exception thrown in finalizer of CoreUtilityTraceConfiguration.\n" + e.getMessage());
        e.printStackTrace();
    }
    finally {
      super.finalize();
     }
  }

}
