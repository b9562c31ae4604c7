package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a native propagator handle. The handle is destroyed once, on finalization.
 */
public class CoreUtilityPropagator {
	
	static {
		// Ensures the runtime is initialized before any native call from this class.
		ArcGISRuntimeEnvironment.initialize();
	}

	protected CoreUtilityPropagator() {
	}

	/**
	 * Creates a new CoreUtilityPropagator object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityPropagator, or null if the handle is 0
	 * 
	 */
	public static CoreUtilityPropagator fromHandle(long handle) {
		CoreUtilityPropagator obj = null;

		// A handle of 0 gives null.
		if (handle != 0) {
			obj = new CoreUtilityPropagator();
			// release any handle the new instance already holds
			long oldHandle = obj.handle;
			if (oldHandle != 0) {
				nativeDestroy(oldHandle);
			}
			obj.handle = handle;
		}

		return obj;
	}

	/**
	 * A null attribute or value is sent as handle 0. A null functionType or comparisonOperator
	 * throws NullPointerException, because getValue is called on it.
	 */
	public CoreUtilityPropagator(CoreUtilityNetworkAttribute networkAttribute,
			PropagatorFunctionType functionType, ComparisonOperator comparisonOperator, CoreElement value) {
		handle = nativeCreateWithAttribute(networkAttribute != null ? networkAttribute.getHandle() : 0L,
				functionType.getValue(), comparisonOperator.getValue(), value != null ? value.getHandle() : 0L);
	}

	/**
	 * Same as the four-argument form, plus a substitution attribute. A null substitution attribute
	 * is sent as handle 0.
	 */
	public CoreUtilityPropagator(CoreUtilityNetworkAttribute networkAttribute,
			PropagatorFunctionType functionType, ComparisonOperator comparisonOperator, CoreElement value,
			CoreUtilityNetworkAttribute substitutionNetworkAttribute) {
		handle = nativeCreateWithAttributeAndSubstitutionAttribute(
				networkAttribute != null ? networkAttribute.getHandle() : 0L,
				functionType.getValue(), comparisonOperator.getValue(), value != null ? value.getHandle() : 0L,
				substitutionNetworkAttribute != null ? substitutionNetworkAttribute.getHandle() : 0L);
	}

	/**
	 * Disposes the object and its associated handle(s).
	 */
	private void dispose() {
		// The compare-and-set makes the native destroy run at most once across all callers.
		if (mDisposed.compareAndSet(false, true)) {
			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			// The handle is zeroed so later getters pass 0.
			handle = 0;
		}
	}

	/**
	 * The native handle associated with this utility propagator.
	 */
	protected long handle;

	/**
	 * Returns the native utility propagator handle that is wrapped by this
	 * CoreUtilityPropagator.
	 * 
	 * This method is intended for internal use only.
	 * 
	 * @return the handle
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * Gets the comparison operator used for propagator expression evaluation
	 */
	public ComparisonOperator getComparisonOperator() {
		return ComparisonOperator.fromValue(nativeGetComparisonOperator(getHandle()));
	}

	/**
	 * Gets the network attribute to be used in the propagator expression
	 */
	public CoreUtilityNetworkAttribute getNetworkAttribute() {
		return CoreUtilityNetworkAttribute.fromHandle(nativeGetNetworkAttribute(getHandle()));
	}

	/**
	 * Gets the function executed by the propagator
	 */
	public PropagatorFunctionType getPropagatorFunctionType() {
		// The native int is mapped back to PropagatorFunctionType.
		return PropagatorFunctionType.fromValue(nativeGetPropagatorFunctionType(getHandle()));
	}

	/**
	 * Gets the network attribute used for the substitution value in the
	 * propagator expression
	 */
	public CoreUtilityNetworkAttribute getSubstitutionNetworkAttribute() {
		return CoreUtilityNetworkAttribute.fromHandle(nativeGetSubstitutionNetworkAttribute(getHandle()));
	}

	/**
	 * Gets the value used in the propagator expression
	 */
	public CoreElement getValue() {
		return CoreElement.fromHandle(nativeGetValue(getHandle()));
	}

	/**
	 * Flag that ensures the native handle is destroyed only once.
	 */
	private final AtomicBoolean mDisposed = new AtomicBoolean(false);

	/**
	 * Overrides the super's finalize in order to clean up the associated
	 * resources.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// An exception from dispose is printed rather than rethrown, and the finally block
			// still calls super.finalize.
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreUtilityPropagator.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreateWithAttribute(long networkAttributeHandle, int functionType,
			int comparisonOperator, long valueHandle);

	private static native long nativeCreateWithAttributeAndSubstitutionAttribute(long networkAttributeHandle,
			int functionType, int comparisonOperator, long valueHandle,
			long substitutionNetworkAttributeHandle);

	protected static native void nativeDestroy(long handle);

	private static native int nativeGetComparisonOperator(long handle);

	private static native long nativeGetNetworkAttribute(long handle);

	private static native int nativeGetPropagatorFunctionType(long handle);

	private static native long nativeGetSubstitutionNetworkAttribute(long handle);

	private static native long nativeGetValue(long handle);
}
