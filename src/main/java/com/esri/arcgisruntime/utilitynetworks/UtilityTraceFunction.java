package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityTraceFunction;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

/**
 * Class representing a network trace function.
 *
 */
public final class UtilityTraceFunction {

  private final CoreUtilityTraceFunction mCoreUtilityTraceFunction;

  private UtilityTraceCondition mCondition;
  private UtilityNetworkAttribute mUtilityNetworkAttribute;

  /**
   * Wraps an existing core function; used by createFromInternal and does no argument checks.
   */
  private UtilityTraceFunction(CoreUtilityTraceFunction coreUtilityTraceFunction) {
    mCoreUtilityTraceFunction = coreUtilityTraceFunction;
  }

  /**
   * Constructs a utility trace function.
   */
  public UtilityTraceFunction(UtilityTraceFunctionType functionType,
      UtilityNetworkAttribute utilityNetworkAttribute) {

    Preconditions.checkNotNull(functionType, "functionType");
    Preconditions.checkNotNull(utilityNetworkAttribute, "networkAttribute");

    // Only the core object is kept; the wrapper fields stay null until a getter fills them from
    // the core.
    mCoreUtilityTraceFunction = new CoreUtilityTraceFunction(
        EnvelopeConverter.convert(functionType),
        utilityNetworkAttribute.getInternal());
  }

  /**
   * Constructs a utility trace function.
   */
  public UtilityTraceFunction(UtilityTraceFunctionType functionType,
      UtilityNetworkAttribute utilityNetworkAttribute,
      UtilityTraceCondition condition) {

    Preconditions.checkNotNull(functionType, "functionType");
    Preconditions.checkNotNull(utilityNetworkAttribute, "networkAttribute");
    Preconditions.checkNotNull(condition, "condition");

    mCoreUtilityTraceFunction = new CoreUtilityTraceFunction(
        EnvelopeConverter.convert(functionType),
        utilityNetworkAttribute.getInternal(),
        condition.getInternal());
  }

  /**
   * Creates a wrapper for this utility trace function with an internal function.
   *
   * @param coreUtilityTraceFunction utility trace function
   *
   * @return wrapper
   */
  public static UtilityTraceFunction createFromInternal(CoreUtilityTraceFunction coreUtilityTraceFunction) {
    // Returns null for a null core object, so callers can pass through optional values without a
    // separate check.
    return coreUtilityTraceFunction != null ? new UtilityTraceFunction(coreUtilityTraceFunction) : null;
  }

  /**
   * Wraps the core condition on first call and caches it; later changes made directly on the core
   * object are not seen here.
   */
  public UtilityTraceCondition getCondition() {

    if (mCondition == null) {
      mCondition = EnvelopeConverter.convert(mCoreUtilityTraceFunction.getCondition());
    }
    return mCondition;
  }

  /**
   * Gets the type of function to be applied during the trace function.
   *
   * @return function type
   */
  public UtilityTraceFunctionType getFunctionType() {
    return EnvelopeConverter.convert(mCoreUtilityTraceFunction.getFunctionType());
  }

  public CoreUtilityTraceFunction getInternal() {
    return mCoreUtilityTraceFunction;
  }

  /**
   * Built lazily from the core attribute and cached, so repeated calls return the same wrapper.
   */
  public UtilityNetworkAttribute getNetworkAttribute() {

    if (mUtilityNetworkAttribute == null) {
      mUtilityNetworkAttribute =
          UtilityNetworkAttribute.createFromInternal(mCoreUtilityTraceFunction.getNetworkAttribute());
    }
    return mUtilityNetworkAttribute;
  }

  /**
   * Sets the condition for the trace function.
   *
   * @param condition the condition for the trace function
   */
  public void setCondition(UtilityTraceCondition condition) {
    // Updates the cache and the core together so getCondition returns the value just set; null
    // clears the condition.
    mCondition = condition;
    mCoreUtilityTraceFunction.setCondition(condition != null ? condition.getInternal() : null);
  }
}
