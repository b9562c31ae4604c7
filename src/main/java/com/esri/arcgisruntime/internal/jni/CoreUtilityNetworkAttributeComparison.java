package com.esri.arcgisruntime.internal.jni;

/**
 * A type of trace condition used to compare a network attribute to a value or
 * another network attribute.
 * 
 * 
 */
public class CoreUtilityNetworkAttributeComparison extends TraceExpression {

	/**
	 * Constructs an empty {@code CoreUtilityNetworkAttributeComparison}. Used by fromHandle (the factory).
	 */
	private CoreUtilityNetworkAttributeComparison() {
		super();
	}

	/**
	 * This constructor compares against a value. A null attribute or value becomes handle 0, and a
	 * null operator throws NullPointerException.
	 */
	public CoreUtilityNetworkAttributeComparison(CoreUtilityNetworkAttribute utilityNetworkAttribute,
			ComparisonOperator comparisonOperator, CoreElement value) {
		handle = nativeCreateWithValue(utilityNetworkAttribute != null ? utilityNetworkAttribute.getHandle() : 0L,
				comparisonOperator.getValue(), value != null ? value.getHandle() : 0L);
	}

	/**
	 * This constructor compares against a second network attribute instead of a value. Null
	 * attributes become handle 0.
	 */
	public CoreUtilityNetworkAttributeComparison(CoreUtilityNetworkAttribute utilityNetworkAttribute,
			ComparisonOperator comparisonOperator, CoreUtilityNetworkAttribute otherUtilityNetworkAttribute) {
		handle = nativeCreateWithAttribute(utilityNetworkAttribute != null ? utilityNetworkAttribute.getHandle() : 0L,
				comparisonOperator.getValue(),
				otherUtilityNetworkAttribute != null ? otherUtilityNetworkAttribute.getHandle() : 0L);
	}

	/**
	 * Creates a new CoreUtilityNetworkAttributeComparison object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityNetworkAttributeComparison, or null if the handle is 0
	 * 
	 */
	static public CoreUtilityNetworkAttributeComparison fromHandle(long handle) {
		CoreUtilityNetworkAttributeComparison result = null;

		// A handle of 0 gives null.
		if (handle != 0) {
			result = new CoreUtilityNetworkAttributeComparison();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				// A prior handle is released through CoreUtilityTraceCondition.nativeDestroy
				// before the new one is stored.
				CoreUtilityTraceCondition.nativeDestroy(oldHandle);
			}
			result.handle = handle;
		}

		return result;
	}

	private static native long nativeCreateWithAttribute(long utilityNetworkAttributeHandle,
			int comparisonOperator, long otherUtilityNetworkAttributeHandle);

	private static native long nativeCreateWithValue(long utilityNetworkAttributeHandle, int comparisonOperator,
			long valueHandle);

	private static native int nativeGetComparisonOperator(long handle);

	private static native long nativeGetNetworkAttribute(long handle);

	private static native long nativeGetOtherNetworkAttribute(long handle);

	private static native long nativeGetValue(long handle);

	/**
	 * 
	 * Returns the comparison operator of the comparison.
	 * 
	 */
	public ComparisonOperator getComparisonOperator() {
		return ComparisonOperator.fromValue(nativeGetComparisonOperator(getHandle()));
	}

	/**
	 * 
	 * Gets the network attribute to be compared to a value or network attribute.
	 * 
	 */
	public CoreUtilityNetworkAttribute getNetworkAttribute() {
		return CoreUtilityNetworkAttribute.fromHandle(nativeGetNetworkAttribute(getHandle()));
	}

	/**
	 * 
	 * Gets the network attribute the first network attribute is compared
	 * against.
	 * 
	 */
	public CoreUtilityNetworkAttribute getOtherNetworkAttribute() {
		// Reads from native code whichever constructor was used. Interpreting the result for a
		// value-based comparison is left to native code.
		return CoreUtilityNetworkAttribute.fromHandle(nativeGetOtherNetworkAttribute(getHandle()));
	}

	/**
	 * 
	 * Gets the value the network attribute is compared against.
	 * 
	 */
	public CoreElement getValue() {
		// The value is wrapped by CoreElement.fromHandle.
		return CoreElement.fromHandle(nativeGetValue(getHandle()));
	}
}
