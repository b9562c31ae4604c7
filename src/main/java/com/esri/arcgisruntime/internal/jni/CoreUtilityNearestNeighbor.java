package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a native nearest-neighbor handle. The handle is destroyed once, on finalization.
 */
public class CoreUtilityNearestNeighbor {
	
	static {
		ArcGISRuntimeEnvironment.initialize();
	}

	protected CoreUtilityNearestNeighbor() {
	}

	/**
	 * Creates a new CoreUtilityNearestNeighbor object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityNearestNeighbor, or null if the handle is 0
	 * 
	 */
	public static CoreUtilityNearestNeighbor fromHandle(long handle) {
		CoreUtilityNearestNeighbor obj = null;

		// A handle of 0 gives null.
		if (handle != 0) {
			obj = new CoreUtilityNearestNeighbor();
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
     * The null attribute and null vector are each sent as handle 0, and count is passed unchanged.
     * If native code returns 0, this factory returns null.
     */
    public static CoreUtilityNearestNeighbor createWithAssetTypes(CoreUtilityNetworkAttribute costattribute,
			int count, CoreVector assetTypes) {
		return CoreUtilityNearestNeighbor.fromHandle(nativeCreateWithAssetTypes(
				(costattribute != null) ? costattribute.getHandle() : 0, count,
				(assetTypes != null) ? assetTypes.getHandle() : 0));
	}

	/**
	 * Takes both asset types and categories. Each null argument becomes handle 0, and a 0 result
	 * gives null.
	 */
	public static CoreUtilityNearestNeighbor createWithAssetTypesAndCategories(CoreUtilityNetworkAttribute costattribute,
			int count, CoreVector assetTypes, CoreVector categories) {
		return CoreUtilityNearestNeighbor.fromHandle(nativeCreateWithAssetTypesAndCategories(
				(costattribute != null) ? costattribute.getHandle() : 0, count,
				(assetTypes != null) ? assetTypes.getHandle() : 0,
				(categories != null) ? categories.getHandle() : 0));
	}

	/**
	 * Takes categories only. A null vector is sent as handle 0, and a 0 result gives null.
	 */
	public static CoreUtilityNearestNeighbor createWithCategories(CoreUtilityNetworkAttribute costattribute,
			int count, CoreVector categories) {
		return CoreUtilityNearestNeighbor.fromHandle(nativeCreateWithCategories(
				(costattribute != null) ? costattribute.getHandle() : 0, count,
				(categories != null) ? categories.getHandle() : 0));
	}

	/**
	 * Disposes the object and its associated handle(s).
	 */
	private void dispose() {
		// Only the first caller passes the compare-and-set, so nativeDestroy runs at most once.
		if (mDisposed.compareAndSet(false, true)) {
			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			// The handle is cleared so later getters pass 0.
			handle = 0;
		}
	}

	/**
	 * The native handle associated with this UtilityNearestNeighbor.
	 */
	protected long handle;

	/**
	 * Returns the native UtilityNearestNeighbor handle that is wrapped by this
	 * CoreUtilityNearestNeighbor.
	 * 
	 * This method is intended for internal use only.
	 * 
	 * @return the handle
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * Gets an array of asset types to search for.
	 */
    public CoreArray getAssetTypes() {
		return CoreArray.fromHandle(nativeGetAssetTypes(getHandle()));
	}

	/**
	 * Gets an array of categories to search for.
	 */
    public CoreArray getCategories() {
		return CoreArray.fromHandle(nativeGetCategories(getHandle()));
	}

    /**
	 * Gets the cost network attribute.
	 */
    public CoreUtilityNetworkAttribute getCostNetworkAttribute() {
		return CoreUtilityNetworkAttribute.fromHandle(nativeGetCostNetworkAttribute(getHandle()));
	}

	/**
	 * Gets the count of assets to search for.
	 */
	public int getCount() {
		// The count is read back from native code, not kept from the factory argument.
		return nativeGetCount(getHandle());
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
			// A failure here is logged and swallowed, and super.finalize still runs.
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreUtilityNearestNeighbor.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreateWithAssetTypes(long costattributeHandle, int count, long assetTypesHandle);

	private static native long nativeCreateWithAssetTypesAndCategories(long costattributeHandle, int count,
			long assetTypesHandle, long categoriesHandle);

	private static native long nativeCreateWithCategories(long costattributeHandle, int count, long categoriesHandle);

	protected static native void nativeDestroy(long handle);

	private static native long nativeGetAssetTypes(long handle);

	private static native long nativeGetCategories(long handle);

	private static native long nativeGetCostNetworkAttribute(long handle);

	private static native int nativeGetCount(long handle);
}
