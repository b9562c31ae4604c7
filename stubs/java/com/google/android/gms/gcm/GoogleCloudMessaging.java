package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging (a push service that no registry serves): the scope of the
 * tokens that InstanceID gives for push.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
