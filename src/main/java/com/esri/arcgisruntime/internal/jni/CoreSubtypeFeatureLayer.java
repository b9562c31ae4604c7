package com.esri.arcgisruntime.internal.jni;

/**
 * A feature layer with subtype sublayers.
 * 
 */
public class CoreSubtypeFeatureLayer extends CoreFeatureLayer {

	/**
	 * Constructs an empty {@code CoreSubtypeFeatureLayer}. Used by fromHandle (the factory).
	 */
	private CoreSubtypeFeatureLayer() {
		super();
	}
	
	/**
	 * Creates a new {@code CoreSubtypeFeatureLayer} from the given {@code CoreArcGISFeatureTable}.
	 * 
	 * @param table the feature table to build the feature layer from
	 */
	public CoreSubtypeFeatureLayer(CoreArcGISFeatureTable table) {
		// A null table is sent to native code as handle 0. Whatever handle native code returns
		// becomes this layer's handle.
		handle = nativeCreateWithFeatureTable(table != null ? table.getHandle() : 0L);
	}
	
	/**
	 * Creates a new {@code CoreSubtypeFeatureLayer} object from a native handle
	 *
	 * @param handle
	 *            the native handle
	 *
	 * @return CoreSubtypeFeatureLayer, or null if the handle is 0
	 *
	 */
	static public CoreSubtypeFeatureLayer fromHandle(long handle) {
		CoreSubtypeFeatureLayer result = null;

		// A handle of 0 gives null, so callers get null rather than a wrapper around no native
		// object.
		if (handle != 0) {
			result = new CoreSubtypeFeatureLayer();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				CoreLayer.nativeDestroy(oldHandle);
			}
			// Any handle the new instance held has already been released through
			// CoreLayer.nativeDestroy. From here the wrapper holds the given handle.
			result.handle = handle;
		}

		return result;
	}
	
    /**
     * Creates a native subtype feature layer from the given feature table handle.
     *
     * @return The handle.
     *
     */
	private static native long nativeCreateWithFeatureTable(long featureTableHandle);

	/**
	 * Returns the subtype sublayers of the layer.
	 *
	 * @return a vector of subtype sublayers.
	 *
	 */	
	private static native long nativeGetSubtypeSublayers(long handle);
	
    /**
     * Returns the subtype sublayer with the given subtype code.
     *
     * @return an instance of CoreSubtypeSublayer.
     *
     */
	private static native long nativeGetSublayerWithSubtypeCode(long handle, long subtypeHandle);
	
    /**
     * Returns the subtype sublayer with the given subtype name.
     *
     * @return an instance of CoreSubtypeSublayer.
     *
     */
	private static native long nativeGetSublayerWithSubtypeName(long handle, String subtypeName);

	/**
	 * Returns the subtype sublayers of the layer.
	 *
	 * @return a vector of subtype sublayers.
	 *
	 */	
	public CoreVector getSubtypeSublayers() {
		return CoreVector.fromHandle(nativeGetSubtypeSublayers(getHandle()));
	}
	
    /**
     * Returns the subtype sublayer with the given subtype code.
     *
     * @return an instance of CoreSubtypeSublayer.
     *
     */
	public CoreSubtypeSublayer getSublayerByCode(CoreElement subtypeElement) {
		// A null element is sent as handle 0. When native code returns 0,
		// CoreSubtypeSublayer.fromHandle returns null.
		return CoreSubtypeSublayer.fromHandle(nativeGetSublayerWithSubtypeCode(getHandle(),
				subtypeElement != null ? subtypeElement.getHandle() : 0L));
	}
	
    /**
     * Returns the subtype sublayer with the given subtype name.
     *
     * @return an instance of CoreSubtypeSublayer.
     *
     */
	public CoreSubtypeSublayer getSublayerByName(String subtypeName) {
		// The name goes to native code as a Java String, and null is passed through unchanged.
		return CoreSubtypeSublayer.fromHandle(nativeGetSublayerWithSubtypeName(getHandle(), subtypeName));
	}
}
