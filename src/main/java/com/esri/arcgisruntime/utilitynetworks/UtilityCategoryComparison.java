/*
 * Builds or wraps a category comparison that is used as a trace conditional expression. The public
 * constructor validates its arguments and creates the core object first, then keeps the given
 * category and operator. Wrappers made by createFromInternal start with those fields null, and the
 * getters fill them lazily from the core.
 */
package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityCategoryComparison;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

public final class UtilityCategoryComparison extends UtilityTraceConditionalExpression {

  private UtilityCategory mUtilityCategory;
  private UtilityCategoryComparisonOperator mUtilityCategoryComparisonOperator;
  private final CoreUtilityCategoryComparison mCoreUtilityCategoryComparison;

  private UtilityCategoryComparison(CoreUtilityCategoryComparison coreUtilityCategoryComparison) {
    // The base class receives the same core object. getInternal is overridden only to return the
    // narrower core type.
    super(coreUtilityCategoryComparison);
    mCoreUtilityCategoryComparison = coreUtilityCategoryComparison;
  }

  public UtilityCategoryComparison(UtilityCategory category,
      UtilityCategoryComparisonOperator categoryComparisonOperator) {
    // toCoreComparison runs before this(...), so null arguments are rejected before any core
    // object exists.
    this(toCoreComparison(category, categoryComparisonOperator));
    // Stored directly so that the getters return the caller's own instances instead of converting
    // them back from the core.
    mUtilityCategory = category;
    mUtilityCategoryComparisonOperator = categoryComparisonOperator;
  }

  private static CoreUtilityCategoryComparison toCoreComparison(
      UtilityCategory category, UtilityCategoryComparisonOperator categoryComparisonOperator) {
    Preconditions.checkNotNull(category, "category");
    Preconditions.checkNotNull(categoryComparisonOperator, "categoryOperator");

    return new CoreUtilityCategoryComparison(category.getInternal(),
        EnvelopeConverter.convert(categoryComparisonOperator));
  }

  public static UtilityCategoryComparison createFromInternal(
      CoreUtilityCategoryComparison coreUtilityCategoryComparison) {
    return coreUtilityCategoryComparison != null ? new UtilityCategoryComparison(coreUtilityCategoryComparison) : null;
  }

  public UtilityCategory getCategory() {
    // Reached only for wrappers built from a core object, because the public constructor has
    // already set this field.
    if (mUtilityCategory == null) {
      mUtilityCategory = UtilityCategory.createFromInternal(mCoreUtilityCategoryComparison.getCategory());
    }
    return mUtilityCategory;
  }

  public UtilityCategoryComparisonOperator getComparisonOperator() {
    if (mUtilityCategoryComparisonOperator == null) {
      mUtilityCategoryComparisonOperator =
          (EnvelopeConverter.convert(mCoreUtilityCategoryComparison.getComparisonOperator()));
    }
    return mUtilityCategoryComparisonOperator;
  }

  @Override
  public CoreUtilityCategoryComparison getInternal() {
    return mCoreUtilityCategoryComparison;
  }
}
