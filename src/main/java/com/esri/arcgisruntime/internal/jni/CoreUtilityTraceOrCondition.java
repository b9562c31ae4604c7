/*
 * Builds and reads a native OR of two trace expressions, keeping the native handle in the handle
 * field inherited from TraceExpression. Both operands are read back through
 * CoreUtilityTraceCondition.fromHandle.
 */
package com.esri.arcgisruntime.internal.jni;

public class CoreUtilityTraceOrCondition extends TraceExpression{

  private CoreUtilityTraceOrCondition() {

  }

  public CoreUtilityTraceOrCondition(TraceExpression leftExpression, TraceExpression rightExpression) {
    // A null left or right expression is sent to the native side as handle 0.
    handle = nativeCreateWithTraceConditions(leftExpression != null ? leftExpression.getHandle() : 0,
            rightExpression != null ? rightExpression.getHandle() : 0);
  }

  /**
   * Handle 0 yields null. Any other handle is stored in a new wrapper built by the private
   * constructor.
   */
  public static CoreUtilityTraceOrCondition fromNativeHandle(long handle) {
    CoreUtilityTraceOrCondition coreUtilityTraceCondition = null;
    if( handle != 0 ) {
      coreUtilityTraceCondition = new CoreUtilityTraceOrCondition();
      if (coreUtilityTraceCondition.handle != 0) {
        CoreUtilityTraceCondition.nativeDestroy(coreUtilityTraceCondition.handle);
      }
      coreUtilityTraceCondition.handle = handle;
    }
    return coreUtilityTraceCondition;
  }

  private static native long nativeCreateWithTraceConditions(
          long leftExpression,
          long rightExpression
  );

  private static native long nativeGetLeftExpression(long handle);
  private static native long nativeGetRightExpression(long handle);

  public TraceExpression getLeftExpression() {
    // The cast needs fromHandle to return a TraceExpression. Any other type would throw
    // ClassCastException.
    return (TraceExpression) CoreUtilityTraceCondition.fromHandle(nativeGetLeftExpression(getHandle()));
  }

  public TraceExpression getRightExpression() {
    return (TraceExpression) CoreUtilityTraceCondition.fromHandle(nativeGetRightExpression(getHandle()));
  }
}
