package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a native utility association handle. The handle is destroyed at most once, when the
 * wrapper is finalized.
 */
public class CoreUtilityAssociation {
	
	static {
		// Runs before any native method of this class can be called, so the runtime is initialized
		// first.
		ArcGISRuntimeEnvironment.initialize();
	}

	protected CoreUtilityAssociation() {
	}

	/**
	 * This factory creates a new CoreUtilityAssociation object from a native
	 * handle.
	 * 
	 * @param nHandle
	 *            handle to a valid Runtime-allocated CoreUtilityAssociation
	 *            object
	 * 
	 * @return object, or null if the handle is 0
	 * 
	 */
	public static CoreUtilityAssociation fromHandle(long nHandle) {
		CoreUtilityAssociation obj = null;

		// A handle of 0 gives null, so callers must check the result.
		if (nHandle != 0) {
			obj = new CoreUtilityAssociation();
			// release any handle the new instance already holds
			long oldHandle = obj.handle;
			if (oldHandle != 0) {
				nativeDestroy(oldHandle);
			}
			// From here the wrapper holds the handle and destroys it in dispose.
			obj.handle = nHandle;
		}

		return obj;
	}

	/**
	 * Disposes the object and its associated handle(s).
	 */
	private void dispose() {
		// Only the first caller wins the compare-and-set, so the native handle is never destroyed
		// twice, even if dispose runs more than once.
		if (mDisposed.compareAndSet(false, true)) {
			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			// The handle is zeroed so that later getHandle calls return 0 instead of a destroyed
			// handle.
			handle = 0;
		}
	}

	/**
	 * The native handle associated with this utility association.
	 */
	protected long handle;

	/**
	 * Returns the native utility association handle that is wrapped by this
	 * CoreUtilityAssociation.
	 * 
	 * This method is intended for internal use only.
	 * 
	 * @return the handle
	 */
	public long getHandle() {
		return handle;
	}

	/**
	 * Returns the type of the association.
	 * 
	 * 
	 * @return the associationType
	 */
	public UtilityAssociationType getAssociationType() {
		// The native int is mapped back to the Java enum.
		return UtilityAssociationType.fromValue(nativeGetAssociationType(getHandle()));
	}

	/**
	 * Returns the fraction along an edge element.
	 * 
	 * 
	 * @return the fractionAlongEdge
	 */
	public double getFractionAlongEdge() {
		return nativeGetFractionAlongEdge(getHandle());
	}

	/**
	 * Returns the "from" element of the association.
	 * 
	 * 
	 * @return the fromElement
	 */
	public CoreUtilityElement getFromElement() {
		return CoreUtilityElement.fromHandle(nativeGetFromElement(getHandle()));
	}

	/**
	 * Returns the geometry of the association.
	 * 
	 * 
	 * @return the geometry
	 */
	public CoreGeometry getGeometry() {
		return CoreGeometry.fromHandle(nativeGetGeometry(getHandle()));
	}

	/**
	 * The global id of the association.
	 * 
	 * 
	 * @return the globalId
	 */
	public CoreGUID getGlobalId() {
		return CoreGUID.fromHandle(nativeGetGlobalId(getHandle()));
	}

	/**
	 * Returns whether the containment is visible.
	 * 
	 * 
	 * @return the isContainmentVisible
	 */
	public boolean isContainmentVisible() {
		return nativeGetIsContainmentVisible(getHandle());
	}

	/**
	 * Returns the "to" element of the association.
	 * 
	 * 
	 * @return the toElement
	 */
	public CoreUtilityElement getToElement() {
		return CoreUtilityElement.fromHandle(nativeGetToElement(getHandle()));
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
			// An exception from dispose is logged and not rethrown, so finalization goes on.
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreUtilityAssociation.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs whether or not dispose threw.
			super.finalize();
		}
	}

	protected static native void nativeDestroy(long handle);

	private static native int nativeGetAssociationType(long handle);

	private static native double nativeGetFractionAlongEdge(long handle);

	private static native long nativeGetFromElement(long handle);

	private static native long nativeGetGeometry(long handle);

	private static native long nativeGetGlobalId(long handle);

	private static native boolean nativeGetIsContainmentVisible(long handle);

	private static native long nativeGetToElement(long handle);
}
