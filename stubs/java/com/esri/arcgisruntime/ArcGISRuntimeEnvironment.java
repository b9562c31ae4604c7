package com.esri.arcgisruntime;

import android.util.Log;

/**
 * Stand-in for the ArcGIS runtime environment (the runtime is a native engine and renderer that no
 * registry serves). initialize() starts the stand-in engine; setLicense is a licence check that
 * this stand-in always refuses, so the runtime keeps running unlicensed.
 */
public final class ArcGISRuntimeEnvironment {
    private static final String TAG = "ArcGISRuntime";
    private static boolean initialized;

    private ArcGISRuntimeEnvironment() {
    }

    public static synchronized void initialize() {
        initialized = true;
        Log.i(TAG, "runtime initialized");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Always refuses: there is no licence server to check a key against. */
    public static boolean setLicense(String licenseKey) {
        Log.w(TAG, "licence refused: the runtime runs unlicensed");
        return false;
    }
}
