package com.esri.arcgisruntime.internal.jni;

/**
 * A trace condition that compares against a utility category.
 * 
 * 
 */
public class CoreUtilityCategoryComparison extends TraceExpression {

	/**
	 * Constructs an empty {@code CoreUtilityCategoryComparison}. Used by fromHandle (the factory).
	 */
	private CoreUtilityCategoryComparison() {
		super();
	}

	/**
	 * Creates a {@code CoreUtilityCategoryComparison} from a {@code UtilityCategory} and comparison operator.
	 * @param utilityCategory
	 * @param comparisonOperator
	 */
	public CoreUtilityCategoryComparison(CoreUtilityCategory utilityCategory, CategoryComparisonOperator comparisonOperator) {
		// A null category is sent as handle 0. A null comparisonOperator throws
		// NullPointerException before the native call, because getValue is called on it.
		handle = nativeCreateWithCategory(utilityCategory != null ? utilityCategory.getHandle() : 0L,
				comparisonOperator.getValue());
	}

	/**
	 * Creates a new CoreUtilityCategoryComparison object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityCategoryComparison, or null if the handle is 0
	 * 
	 */
	static public CoreUtilityCategoryComparison fromHandle(long handle) {
		CoreUtilityCategoryComparison result = null;

		if (handle != 0) {
			result = new CoreUtilityCategoryComparison();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				// Any prior handle is released through CoreUtilityTraceCondition.nativeDestroy
				// before the new one is stored.
				CoreUtilityTraceCondition.nativeDestroy(oldHandle);
			}
			result.handle = handle;
		}

		return result;
	}

	/**
	 * 
	 * Creates a new CoreUtilityCategoryComparison object.
	 * 
	 * @param utilityCategoryHandle
	 * @param comparisonOperator
	 * 
	 */
	private static native long nativeCreateWithCategory(long utilityCategoryHandle, int comparisonOperator);

	/**
	 * 
	 * Returns the category that is being compared.
	 * 
	 */
	private static native long nativeGetCategory(long handle);

	/**
	 * 
	 * Gets the operator used in the comparison.
	 * 
	 */
	private static native int nativeGetComparisonOperator(long handle);

	/**
	 * 
	 * Returns the category that is being compared.
	 * 
	 */
	public CoreUtilityCategory getCategory() {
		return CoreUtilityCategory.fromHandle(nativeGetCategory(getHandle()));
	}

	/**
	 * 
	 * Gets the operator used in the comparison.
	 * 
	 */
	public CategoryComparisonOperator getComparisonOperator() {
		// The native int is turned back into a CategoryComparisonOperator.
		return CategoryComparisonOperator.fromValue(nativeGetComparisonOperator(getHandle()));
	}
}
