/*
 * Wraps a core trace function output and exposes its function and result as public types,
 * converting each on first access and caching it in a field. Instances come only from
 * createFromInternal, which maps a null core object to null.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreUtilityTraceFunctionOutput;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

/**
 * Class represents a function trace command output.
 *
 */
public final class UtilityTraceFunctionOutput {

  private final CoreUtilityTraceFunctionOutput mCoreUtilityTraceFunctionOutput;

  private UtilityTraceFunction mFunction;
  private Object mResult;

  private UtilityTraceFunctionOutput(CoreUtilityTraceFunctionOutput coreUtilityTraceFunctionOutput) {
    mCoreUtilityTraceFunctionOutput = coreUtilityTraceFunctionOutput;
  }

  public static UtilityTraceFunctionOutput createFromInternal(CoreUtilityTraceFunctionOutput coreUtilityTraceFunctionOutput) {
    return (coreUtilityTraceFunctionOutput == null) ? null : new UtilityTraceFunctionOutput(coreUtilityTraceFunctionOutput);
  }

  public UtilityTraceFunction getFunction() {
    if (mFunction == null) {
      mFunction = UtilityTraceFunction.createFromInternal(mCoreUtilityTraceFunctionOutput.getFunction());
    }
    return mFunction;
  }

  public CoreUtilityTraceFunctionOutput getInternal() {
    return mCoreUtilityTraceFunctionOutput;
  }

  public Object getResult() {

    // Only a non-null converted result is cached; when the core returns no result, every call
    // queries it again and returns null.
    if (mResult == null) {
      final CoreElement coreResult = mCoreUtilityTraceFunctionOutput.getResult();
      // The core element is converted first and disposed only afterwards, because the conversion
      // reads from it.
      if (coreResult != null) {
        mResult = SubtypeCodeConverter.convert(coreResult);
        coreResult.dispose();
      }
    }

    return mResult;
  }

}
