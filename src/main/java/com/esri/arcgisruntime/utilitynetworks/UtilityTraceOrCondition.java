package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityTraceOrCondition;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

/**
 * Class representing a conditional expression in which at least one of the two parts must be true.
 */
public final class UtilityTraceOrCondition extends UtilityTraceConditionalExpression {

  private final CoreUtilityTraceOrCondition mCoreUtilityTraceOrCondition;

  private UtilityTraceConditionalExpression mLeftExpression;
  private UtilityTraceConditionalExpression mRightExpression;

  private UtilityTraceOrCondition(CoreUtilityTraceOrCondition coreUtilityTraceOrCondition) {
    super(coreUtilityTraceOrCondition);

    mCoreUtilityTraceOrCondition = coreUtilityTraceOrCondition;
  }

  /**
   * Constructs an UtilityTraceOrCondition composed of the provided expressions, at least one of which must be true.
   */
  public UtilityTraceOrCondition(UtilityTraceConditionalExpression leftExpression,
      UtilityTraceConditionalExpression rightExpression) {
    // Validation and core creation run in a static helper because this() must be the first
    // statement; the checks therefore run before any field is set.
    this(createCoreCondition(leftExpression, rightExpression));

    // Keeps the caller's expressions so the getters return them instead of new wrappers.
    mLeftExpression = leftExpression;
    mRightExpression = rightExpression;
  }

  // Validates both expressions and creates the internal condition from them.
  private static CoreUtilityTraceOrCondition createCoreCondition(
      UtilityTraceConditionalExpression leftExpression,
      UtilityTraceConditionalExpression rightExpression) {

    Preconditions.checkNotNull(leftExpression, "leftExpression");
    Preconditions.checkNotNull(rightExpression, "rightExpression");

    // Order matters only for getLeftExpression and getRightExpression; either side being true
    // satisfies the condition.
    return new CoreUtilityTraceOrCondition(
        leftExpression.getInternal(),
        rightExpression.getInternal());
  }

  /**
   * Wraps a core condition without checks; null gives null.
   */
  public static UtilityTraceOrCondition createFromInternal(CoreUtilityTraceOrCondition coreUtilityTraceOrCondition) {
    return coreUtilityTraceOrCondition != null ? new UtilityTraceOrCondition(coreUtilityTraceOrCondition) : null;
  }

  public UtilityTraceConditionalExpression getLeftExpression() {

    // The core side is converted by EnvelopeConverter.convert and cast; a non-expression condition
    // there would throw ClassCastException.
    if (mLeftExpression == null) {
      mLeftExpression = (UtilityTraceConditionalExpression)
          EnvelopeConverter.convert(mCoreUtilityTraceOrCondition.getLeftExpression());
    }
    return mLeftExpression;
  }

  public UtilityTraceConditionalExpression getRightExpression() {

    if (mRightExpression == null) {
      mRightExpression = (UtilityTraceConditionalExpression)
          EnvelopeConverter.convert(mCoreUtilityTraceOrCondition.getRightExpression());
    }
    return mRightExpression;
  }
}
