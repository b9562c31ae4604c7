/*
 * Wraps a native AND of two trace expressions. The public constructor builds the native node from
 * the handles of its two operands. fromHandle wraps a node that already exists. The getters read
 * each operand back and let CoreUtilityTraceCondition.fromHandle pick the wrapper class from the
 * operand's native object type.
 */
package com.esri.arcgisruntime.internal.jni;

public class CoreUtilityTraceAndCondition extends TraceExpression {

  private CoreUtilityTraceAndCondition() {
  }

  public static CoreUtilityTraceAndCondition fromHandle(long handle) {
    CoreUtilityTraceAndCondition ret = null;
    if (handle != 0L) {
      ret = new CoreUtilityTraceAndCondition();
      if (ret.handle != 0L) {
        CoreUtilityTraceCondition.nativeDestroy(ret.handle);
      }
      ret.handle = handle;
    }
    return ret;
  }

  /**
   * A null operand is sent as handle 0. The native node is created at once, so both operands must
   * exist when this runs.
   */
  public CoreUtilityTraceAndCondition(TraceExpression leftExpression, TraceExpression rightExpression) {
    long leftHandle = 0L;
    if (leftExpression != null) {
      leftHandle = leftExpression.getHandle();
    }
    long rightHandle = 0L;
    if (rightExpression != null) {
      rightHandle = rightExpression.getHandle();
    }
    handle = nativeCreateWithTraceConditions(leftHandle, rightHandle);
  }

  private static native long nativeCreateWithTraceConditions(long leftHandle, long rightHandle);

  private static native long nativeGetLeftExpression(long handle);

  private static native long nativeGetRightExpression(long handle);

  /**
   * Handle 0 from the native side comes back as null; otherwise the wrapper class matches the
   * operand's native type.
   */
  public TraceExpression getLeftExpression() {
    return (TraceExpression) CoreUtilityTraceCondition.fromHandle(nativeGetLeftExpression(getHandle()));
  }

  /**
   * Same as the left side: the wrapper class is chosen from the native type, and handle 0 gives
   * null.
   */
  public TraceExpression getRightExpression() {
    return (TraceExpression) CoreUtilityTraceCondition.fromHandle(nativeGetRightExpression(getHandle()));
  }

}
