package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityTraversability;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.NativeList;
import com.esri.arcgisruntime.internal.util.Preconditions;

import java.util.List;

/**
 * Class representing traversability options used in a utility network trace.
 *
 */
public final class UtilityTraversability {

  private final CoreUtilityTraversability mCoreUtilityTraversability;

  private UtilityTraceCondition mUtilityTraceCondition;
  private List<UtilityTraceFunctionBarrier> mFunctionBarriers;

  /**
   * Creates a utility traversability.
   */
  public UtilityTraversability() {
    // Starts from a new core object with its default settings.
    this(new CoreUtilityTraversability());
  }

  private UtilityTraversability(CoreUtilityTraversability coreUtilityTraversability) {
    mCoreUtilityTraversability = coreUtilityTraversability;
  }

  public static UtilityTraversability createFromInternal(CoreUtilityTraversability coreUtilityTraversability) {
    return coreUtilityTraversability != null ? new UtilityTraversability(coreUtilityTraversability) : null;
  }

  /**
   * Gets the condition that represents the network conditions to be considered during a trace.
   *
   * @return condition that represents the network conditions to be considered during a trace
   */
  public UtilityTraceCondition getBarriers() {

    // The barrier condition is cached after the first read; clearing it through setBarriers(null)
    // makes the next call read from the core again.
    if (mUtilityTraceCondition == null) {
      mUtilityTraceCondition = EnvelopeConverter.convert(mCoreUtilityTraversability.getBarriers());
    }
    return mUtilityTraceCondition;
  }

  /**
   * Gets utility trace function barriers.
   *
   * @return utility trace function barriers
   */
  public List<UtilityTraceFunctionBarrier> getFunctionBarriers() {

    if (mFunctionBarriers == null) {
      // The list is a view backed by the core collection, so edits to it change the traversability
      // itself.
      mFunctionBarriers = new NativeList<>(mCoreUtilityTraversability.getFunctionBarriers());
    }
    return mFunctionBarriers;
  }

  public CoreUtilityTraversability getInternal() {
    return mCoreUtilityTraversability;
  }

  /**
   *  A UtilityTraversabilityScope which determines the scope of the traversability.
   * @return UtilityTraversabilityScope which determines the scope of the traversability.
   */
  public UtilityTraversabilityScope getScope() {
    // Not cached: always read from the core, so it reflects setScope straight away.
    return EnvelopeConverter.convert(mCoreUtilityTraversability.getScope());
  }

  /**
   * Sets the condition that represents the network conditions to be considered during a trace.
   *
   * @param barriers condition that represents the network conditions to be considered during a trace
   */
  public void setBarriers(UtilityTraceCondition barriers) {

    // Null is allowed and removes the barrier condition from the core as well.
    mUtilityTraceCondition = barriers;
    mCoreUtilityTraversability.setBarriers(mUtilityTraceCondition != null ? mUtilityTraceCondition.getInternal() : null);
  }

  /**
   * Sets the scope of the traversability.
   *
   * @param utilityTraversabilityScope the UtilityTraversabilityScope which determines the scope of the traversability.
   */
  public void setScope(UtilityTraversabilityScope utilityTraversabilityScope) {
    // Scope is required; null is rejected here, before it reaches the core.
    Preconditions.checkNotNull(utilityTraversabilityScope, "utilityTraversabilityScope");
    mCoreUtilityTraversability.setScope(EnvelopeConverter.convert(utilityTraversabilityScope));
  }
}
