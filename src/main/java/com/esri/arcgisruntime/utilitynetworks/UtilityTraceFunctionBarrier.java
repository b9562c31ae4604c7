package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreUtilityTraceFunctionBarrier;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

/**
 * Class representing a barrier based on a utility trace function on a network attribute.
 *
 */
public final class UtilityTraceFunctionBarrier {

  private final CoreUtilityTraceFunctionBarrier mCoreUtilityTraceFunctionBarrier;

  private UtilityTraceFunction mUtilityTraceFunction;
  private Object mValue;

  private UtilityTraceFunctionBarrier(CoreUtilityTraceFunctionBarrier coreUtilityTraceFunctionBarrier) {
    mCoreUtilityTraceFunctionBarrier = coreUtilityTraceFunctionBarrier;
  }

  /**
   * Creates a trace function barrier.
   *
   * @param traceFunction     the utility trace function to perform on the attribute.
   * @param comparisonOperator the UtilityAttributeComparisonOperator comparison operator used to compare against the result.
   * @param value             the value to compare the result of the trace to.
   */
  public UtilityTraceFunctionBarrier(UtilityTraceFunction traceFunction, UtilityAttributeComparisonOperator comparisonOperator,
      Object value) {
    Preconditions.checkNotNull(traceFunction, "traceFunction");
    Preconditions.checkNotNull(comparisonOperator, "comparisonOperator");
    Preconditions.checkNotNull(value, "value");
    // Value is checked twice: first for null, then by a second check the converter relies on
    // before SubtypeCodeConverter.convert turns it into a core value.
    Preconditions.checkArgument(value, "value");

    mCoreUtilityTraceFunctionBarrier = new CoreUtilityTraceFunctionBarrier(traceFunction.getInternal(),
        EnvelopeConverter.convert(comparisonOperator), SubtypeCodeConverter.convert(value));
    // Caches the caller's objects so getTraceFunction and getValue return the very instances
    // passed in, without a round trip through the core.
    mUtilityTraceFunction = traceFunction;
    mValue = value;

  }

  public static UtilityTraceFunctionBarrier createFromInternal(CoreUtilityTraceFunctionBarrier coreUtilityTraceFunctionBarrier) {
    // Null in gives null out.
    return coreUtilityTraceFunctionBarrier != null ? new UtilityTraceFunctionBarrier(coreUtilityTraceFunctionBarrier) : null;
  }

  /***
   * Gets the comparison operator used to compare this utility trace function barrier against the result.
   * @return the UtilityAttributeComparisonOperator comparison operator used to compare the result.
   */
  public UtilityAttributeComparisonOperator getComparisonOperator() {
    return EnvelopeConverter.convert(mCoreUtilityTraceFunctionBarrier.getComparisonOperator());
  }

  public CoreUtilityTraceFunctionBarrier getInternal() {
    return mCoreUtilityTraceFunctionBarrier;
  }

  /**
   * Gets the utility trace function to perform on the attribute.
   * @return utility trace function
   */
  public UtilityTraceFunction getTraceFunction() {
    // Barriers made from a core object fill this lazily; ones built by the public constructor
    // already hold it.
    if (mUtilityTraceFunction == null) {
      mUtilityTraceFunction = UtilityTraceFunction.createFromInternal(mCoreUtilityTraceFunctionBarrier.getTraceFunction());
    }
    return mUtilityTraceFunction;
  }

  /**
   * Gets the value to compare the result of the trace against.
   * @return The value to compare the result of the trace against.
   */
  public Object getValue() {

    // Converts the core value only once; a null result leaves mValue null, so the core is asked
    // again on the next call.
    if (mValue == null) {
      final CoreElement coreValue = mCoreUtilityTraceFunctionBarrier.getValue();
      if (coreValue != null) {
        mValue = SubtypeCodeConverter.convert(coreValue);
        // The core element is only needed for conversion and is released right after the Java
        // value is built from it.
        coreValue.dispose();
      }
    }

    return mValue;
  }
}
