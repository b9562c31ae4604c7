/*
 * Trace result that adds the function outputs to the base result. The outputs list is converted
 * from the core on first request and then reused, and getInternal returns the core object typed as
 * the function-trace result.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityFunctionTraceResult;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;

import java.util.List;

public final class UtilityFunctionTraceResult extends UtilityTraceResult {

  private List<UtilityTraceFunctionOutput> mFunctionOutputs;

  private final CoreUtilityFunctionTraceResult mCoreUtilityFunctionTraceResult;

  private UtilityFunctionTraceResult(CoreUtilityFunctionTraceResult coreUtilityFunctionTraceResult) {
    super(coreUtilityFunctionTraceResult);
    // A typed reference is kept so that this class can call getFunctionOutputs and return the
    // narrower type without casting the base class's core object.
    mCoreUtilityFunctionTraceResult = coreUtilityFunctionTraceResult;
  }

  public static UtilityFunctionTraceResult createFromInternal(
      CoreUtilityFunctionTraceResult coreUtilityFunctionTraceResult) {
    return coreUtilityFunctionTraceResult != null ?
        new UtilityFunctionTraceResult(coreUtilityFunctionTraceResult) :
        null;
  }

  public List<UtilityTraceFunctionOutput> getFunctionOutputs() {
    if (mFunctionOutputs == null) {
      // Cached only once the conversion gives a non-null list. Until then, each call converts
      // again.
      mFunctionOutputs = FeatureCollectionInfoConverter.convert(mCoreUtilityFunctionTraceResult.getFunctionOutputs());
    }
    return mFunctionOutputs;
  }

  @Override
  public CoreUtilityFunctionTraceResult getInternal() {
    return mCoreUtilityFunctionTraceResult;
  }
}
