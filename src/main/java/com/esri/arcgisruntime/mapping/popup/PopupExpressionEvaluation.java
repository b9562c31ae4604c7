package com.esri.arcgisruntime.mapping.popup;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.internal.jni.CorePopupExpressionEvaluation;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

/**
 * The evaluation of a popup expression.
 */
public final class PopupExpressionEvaluation {

  private final CorePopupExpressionEvaluation mCorePopupExpressionEvaluation;
  private ArcGISRuntimeException mError;
  private PopupExpression mPopupExpression;
  private Object mResult;

  private PopupExpressionEvaluation(CorePopupExpressionEvaluation corePopupExpressionEvaluation) {
    mCorePopupExpressionEvaluation = corePopupExpressionEvaluation;
  }

  /**
   * Returns null for a null internal object, so callers can pass through whatever the core returns
   * without checking it first.
   */
  public static PopupExpressionEvaluation createFromInternal(CorePopupExpressionEvaluation corePopupExpressionEvaluation) {
    return corePopupExpressionEvaluation != null
        ? new PopupExpressionEvaluation(corePopupExpressionEvaluation)
        : null;
  }

  /**
   * Returns an {@link ArcGISRuntimeException} that represents the error of the expression evaluation if it has
   * failed.
   *
   * @return the {@link ArcGISRuntimeException} of the evaluation
   */
  public ArcGISRuntimeException getError() {
    // The wrapper is cached after the first non-null conversion. A null result is not cached, so
    // each call retries the conversion until one succeeds.
    if (mError == null) {
      mError = ArcGISRuntimeException.createFromInternal(mCorePopupExpressionEvaluation.getError());
    }
    return mError;
  }

  /**
   * Returns the {@link CorePopupExpressionEvaluation} instance of this object.
   *
   * @return {@link CorePopupExpressionEvaluation}
   */
  public CorePopupExpressionEvaluation getInternal() {
    return mCorePopupExpressionEvaluation;
  }

  /**
   * Returns the {@link PopupExpression} that was evaluated.
   *
   * @return the {@link PopupExpression} that was evaluated
   */
  public PopupExpression getPopupExpression() {
    // This is built lazily once and then reused, so repeated calls return the same PopupExpression
    // instance.
    if (mPopupExpression == null) {
      mPopupExpression = PopupExpression.createFromInternal(mCorePopupExpressionEvaluation.getPopupExpression());
    }
    return mPopupExpression;
  }

  /**
   * Returns the result of this evaluation.
   *
   * @return result of this evaluation
   */
  public Object getResult() {
    // A null result is never cached, so an evaluation whose result converts to null goes back to
    // the core object on every call.
    if (mResult == null) {
      mResult = SubtypeCodeConverter.toJavaObject(mCorePopupExpressionEvaluation.getResult());
    }
    return mResult;
  }
}
