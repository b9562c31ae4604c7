package com.esri.arcgisruntime.internal.jni;

/**
 * A sublayer of a subtype feature layer.
 * 
 */
public class CoreSubtypeSublayer extends CoreArcGISSublayer {

	/**
	 * Constructs an empty {@code CoreSubtypeSublayer}. Used by fromHandle (the factory).
	 */
	private CoreSubtypeSublayer() {
		super();
	}
	
	/**
	 * Creates a new CoreSubtypeSublayer object from a native handle
	 *
	 * @param handle
	 *            the native handle
	 *
	 * @return CoreSubtypeSublayer, or null if the handle is 0
	 *
	 */
	static public CoreSubtypeSublayer fromHandle(long handle) {
		CoreSubtypeSublayer result = null;

		// A handle of 0 gives null instead of an empty wrapper.
		if (handle != 0) {
			result = new CoreSubtypeSublayer();
			// release any handle the new instance already holds
			long oldHandle = result.handle;
			if (oldHandle != 0) {
				CoreArcGISSublayer.nativeDestroy(oldHandle);
			}
			// An earlier handle is released through CoreArcGISSublayer.nativeDestroy before the
			// new one is stored, so no native object is held twice.
			result.handle = handle;
		}

		return result;
	}
	
	private static native long nativeGetLabelDefinitions(long handle);
	private static native boolean nativeGetLabelsEnabled(long handle);
	private static native double nativeGetMaxScale(long handle);
	private static native double nativeGetMinScale(long handle);
	private static native float nativeGetOpacity(long handle);
	private static native long nativeGetRenderer(long handle);
	private static native long nativeGetSubtype(long handle);
	private static native void nativeSetLabelsEnabled(long handle, boolean labelsEnabled);
	private static native void nativeSetMaxScale(long handle, double maxScale);
	private static native void nativeSetMinScale(long handle, double minScale);
	private static native void nativeSetOpacity(long handle, float opacity);
	private static native void nativeSetRenderer(long handle, long rendererHandle);

    /**
     * Sets the opacity.
     *
     * @param opacity the opacity
     *
     */
    public void setOpacity(float opacity) {
    	// The opacity is not range-checked here; the float goes to the native sublayer unchanged.
    	nativeSetOpacity(getHandle(), opacity);
    }

    /**
     * Sets the renderer.
     *
     * @param rendererObject the renderer, or null
     *
     */
    public void setRenderer(CoreRenderer rendererObject) {
    	// Passing null sends handle 0 to native code rather than a renderer handle.
    	nativeSetRenderer(getHandle(), rendererObject != null ? rendererObject.getHandle() : 0L);
    }
    
    public void setMaxScale(double maxScale) {
    	// The scale is passed through unchanged; this class does not check it against the minimum
    	// scale.
    	nativeSetMaxScale(getHandle(), maxScale);
    }
    
    public void setMinScale(double minScale) {
    	// The scale is passed through unchanged; this class does not check it against the maximum
    	// scale.
    	nativeSetMinScale(getHandle(), minScale);
    }
    
    public void setLabelsEnabled(boolean labelsEnabled) {
    	nativeSetLabelsEnabled(getHandle(), labelsEnabled);
    }
    
    /**
     * Returns a vector of label definitions.
     *
     * @return CoreVector
     *
     */
    public CoreVector getLabelDefinitions() {
    	return CoreVector.fromHandle(nativeGetLabelDefinitions(getHandle()));
    }
    
    /**
     * Returns true if this layer has labels enabled, otherwise returns false.
     *
     */
    @Override
    public boolean isLabelsEnabled() {
        // Reads the flag from this sublayer's native object on each call. Nothing is cached in
        // Java, so a value set through setLabelsEnabled is read back from native code.
        return nativeGetLabelsEnabled(getHandle());
    }
    
    /**
     * The maximum scale for the SubtypeSublayer.
     *
     */
    @Override
    public double getMaxScale() {
    	// Each call queries native code; no Java-side copy of the scale is kept.
    	return nativeGetMaxScale(getHandle());
    }
    
    /**
     * The minimum scale for the SubtypeSublayer.
     *
     */
    @Override
    public double getMinScale() {
    	return nativeGetMinScale(getHandle());
    }

    /**
     * The opacity of the SubtypeSublayer.
     *
     */
    @Override
    public float getOpacity() {
    	// The value comes from native code on each call, so it reflects the last setOpacity made
    	// on this handle.
    	return nativeGetOpacity(getHandle());
    }

    /**
     * The renderer for the CoreSubtypeSublayer.
     *
     * @return the renderer.
     *
     */
    @Override
    public CoreRenderer getRenderer() {
        return CoreRenderer.fromHandle(nativeGetRenderer(getHandle()));
    }
    
    /**
     * The subtype for the SubtypeSublayer.
     *
     */
    public CoreFeatureSubtype getSubtype() {
    	// The subtype comes from the sublayer's own handle, not from the parent layer.
    	return CoreFeatureSubtype.fromHandle(nativeGetSubtype(getHandle()));
    }
}
