package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a native utility domain network.
 * 
 */
public class CoreUtilityDomainNetwork implements InstanceIdentified {

	static {
		// Ensures the runtime is initialized before this class makes any native call.
		ArcGISRuntimeEnvironment.initialize();
	}

	protected CoreUtilityDomainNetwork() {
	}

	/**
	 * Creates a new CoreUtilityDomainNetwork object from a native handle
	 * 
	 * @param handle
	 *            the native handle
	 * 
	 * @return CoreUtilityDomainNetwork, or null if the handle is 0
	 * 
	 */
	public static CoreUtilityDomainNetwork fromHandle(long handle) {
		CoreUtilityDomainNetwork obj = null;

		// A handle of 0 gives null rather than a wrapper.
		if (handle != 0) {
			obj = new CoreUtilityDomainNetwork();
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
	 * Disposes the object and its associated handle(s).
	 */
	private void dispose() {
		// compareAndSet lets exactly one caller destroy the native handle, whether the caller is
		// the finalizer or another path.
		if (mDisposed.compareAndSet(false, true)) {
			if (getHandle() != 0) {
				nativeDestroy(getHandle());
			}
			// The handle is cleared so later getters pass 0 instead of a freed handle.
			handle = 0;
		}
	}

	/**
	 * The native handle associated with this utility domain network.
	 */
	protected long handle;

	/**
	 * Returns the native utility domain network handle that is wrapped by this
	 * CoreUtilityDomainNetwork.
	 * 
	 * This method is intended for internal use only.
	 * 
	 * @return the handle
	 */
	public long getHandle() {
		return handle;
	}
	
  /**
   * Returns the tier by its name.
   * 
   * @param name the tier name
   */
	public CoreUtilityTier getTier(String name){
		// The name goes to native code as a Java String. The result is wrapped by
		// CoreUtilityTier.fromHandle.
		return CoreUtilityTier.fromHandle(nativeGetTier(getHandle(), name));
	}	

	/**
	 * Returns the tier group by its name.
	 * 
	 * @param name the tier group name
	 */
	public CoreUtilityTierGroup getTierGroup(String name){
		return CoreUtilityTierGroup.fromHandle(nativeGetTierGroup(getHandle(), name));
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
			dispose();
		} catch (Exception e) {
			System.err.println("Error - exception thrown in finalizer of CoreUtilityDomainNetwork.\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	protected static native void nativeDestroy(long handle);

	private static native byte[] nativeGetAlias(long handle);

	private static native int nativeGetDomainNetworkId(long handle);

	private static native long nativeGetInstanceId(long handle);

	private static native boolean nativeGetIsStructureNetwork(long handle);

	private static native byte[] nativeGetName(long handle);

	private static native long nativeGetNetworkSources(long handle);

	private static native int nativeGetSubnetworkControllerType(long handle);

	private static native long nativeGetTier(long handle, String name);

	private static native long nativeGetTierGroup(long handle, String name);

	private static native long nativeGetTierGroups(long handle);

	private static native int nativeGetTierType(long handle);

	private static native long nativeGetTiers(long handle);

	private volatile Long mInstanceId;

	/**
	 * The instance id of the native object, cached after the first call.
	 * 
	 *
	 * @return The id
	 */
	@Override
	public Long getInstanceId() {
		// Caches the id on first use. Two threads arriving together may both call the native
		// getter, and the later write is kept. Because the field is volatile, other threads see
		// the cached value.
		if (mInstanceId == null) {
			mInstanceId = new Long(nativeGetInstanceId(getHandle()));
		}
		return mInstanceId;
	}

	/**
	 * An alternate name for this domain network.
	 * 
	 * 
	 * @return the alias
	 */
	public String getAlias() {
		byte[] bytes = nativeGetAlias(getHandle());
		String str = null;
		// A null byte array from native code gives a null alias, not an empty string.
		if (bytes != null)
			try {
				// Native code returns raw bytes, which are decoded as UTF-8 here.
				str = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				// The checked encoding exception is wrapped in an unchecked ArcGISRuntimeException
				// with COMMONUSERDEFINEDFAILURE.
				throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME,
						null, null, ex);
			}
		return str;
	}

	/**
	 * The identifier of the domain network.
	 * 
	 * 
	 * @return the domainNetworkId
	 */
	public int getDomainNetworkId() {
		return nativeGetDomainNetworkId(getHandle());
	}

	/**
	 * Returns true if the network is a structure network, otherwise returns
	 * false.
	 * 
	 * 
	 * @return the isStructureNetwork
	 */
	public boolean isStructureNetwork() {
		return nativeGetIsStructureNetwork(getHandle());
	}

	/**
	 * The name of the domain network.
	 * 
	 * 
	 * @return the name
	 */
	public String getName() {
		byte[] bytes = nativeGetName(getHandle());
		String str = null;
		// A null byte array gives a null name. Otherwise the bytes are decoded as UTF-8.
		if (bytes != null)
			try {
				str = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				throw new ArcGISRuntimeException(ErrorCode.COMMONUSERDEFINEDFAILURE.getValue(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME,
						null, null, ex);
			}
		return str;
	}

	/**
	 * The network sources of the domain network.
	 * 
	 * 
	 * @return the networkSources
	 */
	public CoreArray getNetworkSources() {
		return CoreArray.fromHandle(nativeGetNetworkSources(getHandle()));
	}

	/**
	 * Returns the type that identifies how subnetworks are controlled.
	 * 
	 * 
	 * @return the subnetworkControllerType
	 */
	public SubnetworkControllerType getSubnetworkControllerType() {
		// The native int is mapped to SubnetworkControllerType.
		return SubnetworkControllerType.fromValue(nativeGetSubnetworkControllerType(getHandle()));
	}

	/**
	 * The tier groups of the domain network.
	 * 
	 * 
	 * @return the tierGroups
	 */
	public CoreArray getTierGroups() {
		return CoreArray.fromHandle(nativeGetTierGroups(getHandle()));
	}

	/**
	 * The TierType specified for the tiers in the domain network.
	 * 
	 * 
	 * @return the tierType
	 */
	public TierType getTierType() {
		// The native int is mapped to TierType.
		return TierType.fromValue(nativeGetTierType(getHandle()));
	}

	/**
	 * The tiers of the domain network.
	 * 
	 * 
	 * @return the tiers
	 */
	public CoreArray getTiers() {
		return CoreArray.fromHandle(nativeGetTiers(getHandle()));
	}

}
