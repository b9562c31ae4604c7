package com.esri.arcgisruntime.internal.jni;

/**
 * Contains the geometry results of a trace.
 * 
 * 
 */
public class CoreUtilityGeometryTraceResult extends CoreUtilityTraceResult {

	/**
	 * Constructs an empty {@code CoreUtilityGeometryTraceResult}. Used by fromHandle (the factory).
	 */
	private CoreUtilityGeometryTraceResult() {
		super();
	}

	/**
	 * Creates a new CoreUtilityGeometryTraceResult object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityGeometryTraceResult, or null if the handle is 0
	 * 
	 */
	static public CoreUtilityGeometryTraceResult fromHandle(long handle) {
		CoreUtilityGeometryTraceResult result = null;

		if (handle != 0) {
			result = new CoreUtilityGeometryTraceResult();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				// Any earlier handle is released through the base class's nativeDestroy first.
				CoreUtilityTraceResult.nativeDestroy(oldHandle);
			}
			result.handle = handle;
		}

		return result;
	}

	private static native long nativeGetMultipoint(long handle);

	private static native long nativeGetPolygon(long handle);

	private static native long nativeGetPolyline(long handle);

	/**
		A <code>Multipoint</code> of the trace result.
	 * 
	 * 
	 * @return the multipoint
	 */
	public CoreMultipoint getMultipoint() {
		// Each getter makes its own native call, so the three geometries are fetched
		// independently.
		return CoreMultipoint.fromHandle(nativeGetMultipoint(getHandle()));
	}

	/**
		A <code>Polygon</code> of the trace result.
	 * 
	 * 
	 * @return the polygon
	 */
	public CorePolygon getPolygon() {
		return CorePolygon.fromHandle(nativeGetPolygon(getHandle()));
	}

	/**
		A <code>Polyline</code> of the trace result.
	 * 
	 * 
	 * @return the polyline
	 */
	public CorePolyline getPolyline() {
		return CorePolyline.fromHandle(nativeGetPolyline(getHandle()));
	}
}
