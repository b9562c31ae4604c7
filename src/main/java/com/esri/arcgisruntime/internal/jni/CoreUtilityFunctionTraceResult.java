package com.esri.arcgisruntime.internal.jni;

/**
 * Contains the results of a function trace.
 * 
 * 
 */
public class CoreUtilityFunctionTraceResult extends CoreUtilityTraceResult {

	/**
	 * Constructs an empty {@code CoreUtilityFunctionTraceResult}. Used by fromHandle (the factory).
	 */
	private CoreUtilityFunctionTraceResult() {
		super();
	}

	/**
	 * Creates a new CoreUtilityFunctionTraceResult object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityFunctionTraceResult, or null if the handle is 0
	 * 
	 */
	static public CoreUtilityFunctionTraceResult fromHandle(long handle) {
		CoreUtilityFunctionTraceResult result = null;

		if (handle != 0) {
			result = new CoreUtilityFunctionTraceResult();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				// A prior handle is released through CoreUtilityTraceResult.nativeDestroy before
				// the given handle is stored.
				CoreUtilityTraceResult.nativeDestroy(oldHandle);
			}
			result.handle = handle;
		}

		return result;
	}

	private static native long nativeGetFunctionOutputs(long handle);

	/**
	 * Returns the function outputs of the trace.
	 * 
	 * 
	 * @return the functionOutputs
	 */
	public CoreArray getFunctionOutputs() {
		// The outputs come back as a CoreArray wrapping the native handle.
		return CoreArray.fromHandle(nativeGetFunctionOutputs(getHandle()));
	}
}
