/*
 * Builds or wraps a network-attribute comparison that is used as a trace conditional expression.
 * The comparison is either against another network attribute or against a literal value. Both
 * public constructors validate their arguments in a static helper, build the core object, and pass
 * it to the private constructor without keeping the arguments. Every getter therefore reads from
 * the core: the attributes and the value are cached after their first non-null conversion, and the
 * operator is converted on each call.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreUtilityNetworkAttributeComparison;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

public final class UtilityNetworkAttributeComparison extends UtilityTraceConditionalExpression {
  private Object mValue;
  private UtilityNetworkAttribute mOtherUtilityNetworkAttribute;
  private UtilityNetworkAttribute mUtilityNetworkAttribute;
  private final CoreUtilityNetworkAttributeComparison mCoreUtilityNetworkAttributeComparison;

  private UtilityNetworkAttributeComparison(CoreUtilityNetworkAttributeComparison coreUtilityNetworkAttributeComparison) {
    // The base class and this field share one core object. getInternal is overridden only to
    // return the narrower core type.
    super(coreUtilityNetworkAttributeComparison);
    mCoreUtilityNetworkAttributeComparison = coreUtilityNetworkAttributeComparison;
  }

  public UtilityNetworkAttributeComparison(UtilityNetworkAttribute networkAttribute,
      UtilityAttributeComparisonOperator comparisonOperator, UtilityNetworkAttribute otherNetworkAttribute) {
    // The helper runs before delegation, so invalid arguments throw before any core object is
    // created.
    this(toCoreComparison(networkAttribute, comparisonOperator, otherNetworkAttribute));
  }

  public UtilityNetworkAttributeComparison(UtilityNetworkAttribute networkAttribute,
      UtilityAttributeComparisonOperator comparisonOperator, Object value) {
    this(toCoreComparisonWithValue(networkAttribute, comparisonOperator, value));
  }

  private static CoreUtilityNetworkAttributeComparison toCoreComparison(UtilityNetworkAttribute networkAttribute,
      UtilityAttributeComparisonOperator comparisonOperator, UtilityNetworkAttribute otherNetworkAttribute) {
    Preconditions.checkNotNull(networkAttribute, "networkAttribute");
    Preconditions.checkNotNull(comparisonOperator, "comparisonOperator");
    Preconditions.checkNotNull(otherNetworkAttribute, "otherNetworkAttribute");

    return new CoreUtilityNetworkAttributeComparison(networkAttribute.getInternal(),
        EnvelopeConverter.convert(comparisonOperator),
        otherNetworkAttribute.getInternal());
  }

  private static CoreUtilityNetworkAttributeComparison toCoreComparisonWithValue(
      UtilityNetworkAttribute networkAttribute, UtilityAttributeComparisonOperator comparisonOperator, Object value) {
    Preconditions.checkNotNull(networkAttribute, "networkAttribute");
    Preconditions.checkNotNull(comparisonOperator, "comparisonOperator");
    Preconditions.checkNotNull(value, "value");
    // The value is null-checked first and then passed to checkArgument before conversion.
    Preconditions.checkArgument(value, "value");

    return new CoreUtilityNetworkAttributeComparison(networkAttribute.getInternal(),
        EnvelopeConverter.convert(comparisonOperator),
        SubtypeCodeConverter.convert(value));
  }

  public static UtilityNetworkAttributeComparison createFromInternal(
      CoreUtilityNetworkAttributeComparison coreUtilityNetworkAttributeComparison) {
    return coreUtilityNetworkAttributeComparison != null ?
        new UtilityNetworkAttributeComparison(coreUtilityNetworkAttributeComparison) :
        null;
  }

  public UtilityAttributeComparisonOperator getComparisonOperator() {
    // Not cached, so the core operator is converted on every call.
    return EnvelopeConverter.convert(mCoreUtilityNetworkAttributeComparison.getComparisonOperator());
  }

  @Override
  public CoreUtilityNetworkAttributeComparison getInternal() {
    return mCoreUtilityNetworkAttributeComparison;
  }

  public UtilityNetworkAttribute getNetworkAttribute() {
    if (mUtilityNetworkAttribute == null) {
      // Wrapped on first request and reused while it stays non-null.
      mUtilityNetworkAttribute =
          UtilityNetworkAttribute.createFromInternal(mCoreUtilityNetworkAttributeComparison.getNetworkAttribute());
    }
    return mUtilityNetworkAttribute;
  }

  public UtilityNetworkAttribute getOtherNetworkAttribute() {
    if (mOtherUtilityNetworkAttribute == null) {
      mOtherUtilityNetworkAttribute =
          UtilityNetworkAttribute.createFromInternal(mCoreUtilityNetworkAttributeComparison.getOtherNetworkAttribute());
    }
    return mOtherUtilityNetworkAttribute;
  }

  public Object getValue() {
    // The value stays null, and the core is queried again, whenever the core returns no element.
    if (mValue == null) {
      CoreElement coreElement = mCoreUtilityNetworkAttributeComparison.getValue();
      if (coreElement != null) {
        mValue = SubtypeCodeConverter.convert(coreElement);
        // The core element is disposed right after conversion, so only the converted Java value is
        // kept.
        coreElement.dispose();
      }
    }
    return mValue;
  }
}
