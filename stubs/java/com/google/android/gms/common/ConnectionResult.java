package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (a push and sign-in service that no registry serves): the
 * availability answers that GoogleApiAvailability gives.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
