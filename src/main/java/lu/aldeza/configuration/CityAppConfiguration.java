/*
 * Holds app-wide build details and feature flags in one lazily created shared instance.
 * buildConfiguration sets build type, flavor and version and derives the app scheme, so it must
 * run before getAppScheme returns anything but null; the other flags are set one by one.
 * readResolve makes deserialization return the shared instance rather than a new copy.
 */
package lu.aldeza.configuration;

import android.bluetooth.BluetoothAdapter;

import java.io.Serializable;

public class CityAppConfiguration implements Serializable {

	private static CityAppConfiguration sharedInstance;
	private String buildType;
	private String flavor;
	private String version;
	private String appScheme;
	private String uuid;
	private boolean pushStatus;
	private boolean nfcStatus;
	private boolean bluetoothStatus;
	private boolean gpsStatus;

	private CityAppConfiguration() {
	}

	public static CityAppConfiguration getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new CityAppConfiguration();
		}
		return sharedInstance;
	}

	private Object readResolve() {
		return sharedInstance;
	}

	/**
	 * The scheme is the flavor lowercased, e.g. flavor "Demo" gives "demo"; a null flavor throws
	 * NullPointerException here after the first three fields are set.
	 */
	public void buildConfiguration(String buildType, String flavor, String version) {
		this.buildType = buildType;
		this.flavor = flavor;
		this.version = version;
		this.appScheme = flavor.toLowerCase();
	}

	public String getBuildType() {
		return this.buildType;
	}

	public String getFlavor() {
		return this.flavor;
	}

	public String getVersion() {
		return this.version;
	}

	public String getAppScheme() {
		return this.appScheme;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean getPushStatus() {
		return this.pushStatus;
	}

	public void setPushStatus(boolean pushStatus) {
		this.pushStatus = pushStatus;
	}
	public boolean getNfcStatus() {
		return this.nfcStatus;
	}

	public void setNfcStatus(boolean nfcStatus) {
		this.nfcStatus = nfcStatus;
	}

	/**
	 * Ignores any value from setBluetoothStatus: each call asks the default adapter, overwrites
	 * the field, and returns false when there is no adapter or it is off.
	 */
	public boolean getBluetoothStatus() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.bluetoothStatus = false;
		if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			this.bluetoothStatus = true;
		}

		return bluetoothStatus;
	}
	public void setBluetoothStatus(boolean bluetoothStatus) {
		this.bluetoothStatus = bluetoothStatus;
	}

	public boolean getGpsStatus() {
		return this.gpsStatus;
	}

	public void setGpsStatus(boolean gpsStatus) {
		this.gpsStatus = gpsStatus;
	}
}
