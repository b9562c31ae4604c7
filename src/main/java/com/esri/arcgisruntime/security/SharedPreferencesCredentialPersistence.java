/*
 * Stores credentials in a private shared-preferences file, one string entry per server context,
 * where each value is the credential's JSON encrypted by a KeyStoreWrapper that is built over the
 * same preferences object. add and update encrypt and write, remove and clear delete, and
 * getCredentials decrypts every remaining value back into cache entries. The entry under the
 * symmetric master-key alias shares the file, so reading skips it.
 */
package com.esri.arcgisruntime.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.esri.arcgisruntime.internal.util.KeyStoreWrapper;
import com.esri.arcgisruntime.internal.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides an API for accessing {@link Credential}s from shared preferences.
 */
public final class SharedPreferencesCredentialPersistence implements CredentialPersistence {
    private final SharedPreferences mSharedPreferences;
    private final KeyStoreWrapper mKeyStoreWrapper;

    private static final String SHARED_PREFERENCES_FILE_NAME =
            "com.esri.arcgisruntime.security.SharedPreferencesCredentialPersistence";
    private static final String SHARED_PREFERENCES_ALIAS_SYMMETRIC_MASTER_KEY =
            "Shared_Preferences_Symmetric_Master_Key_Alias";
    private static final String ANDROID_KEY_STORE_ALIAS_ASYMMETRIC_KEY =
            SHARED_PREFERENCES_FILE_NAME + "_Asymmetric_Key";

    public SharedPreferencesCredentialPersistence(final Context context) {
        Preconditions.checkNotNull(context, "context");
        // The application context is used so that the preferences object does not keep a
        // shorter-lived context, such as an activity, reachable.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        try {
            mKeyStoreWrapper =
                    new KeyStoreWrapper(context, SHARED_PREFERENCES_ALIAS_SYMMETRIC_MASTER_KEY,
                            ANDROID_KEY_STORE_ALIAS_ASYMMETRIC_KEY, mSharedPreferences);
        } catch (Exception e) {
            // Key-store setup failures are rethrown unchecked, so construction fails outright and
            // leaves no half-built object.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void add(final CredentialCacheEntry credentialCacheEntry) {
        try {
            // Writes are asynchronous through apply, and putString replaces any earlier entry for
            // the same server context.
            final String encryptedString = mKeyStoreWrapper.encrypt(credentialCacheEntry.getCredential().toJson());
            mSharedPreferences.edit().putString(credentialCacheEntry.getServerContext(), encryptedString).apply();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }

    @Override
    public Iterable<CredentialCacheEntry> getCredentials() {
        final List<CredentialCacheEntry> credentialCacheEntries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            } else if (entry.getKey()
                    .equals(SHARED_PREFERENCES_ALIAS_SYMMETRIC_MASTER_KEY)) { // Skip adding master key to iterable
                continue;
            }
            try {
                // Every entry that is not skipped is cast to a String and decrypted. Any decrypt
                // or parse failure aborts the whole read instead of skipping that one entry.
                final String decryptedString = mKeyStoreWrapper.decrypt((String) entry.getValue());
                credentialCacheEntries.add(
                        new CredentialCacheEntry(entry.getKey(), Credential.fromJson(decryptedString)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return credentialCacheEntries;
    }

    @Override
    public void remove(final String serverContext) {
        mSharedPreferences.edit().remove(serverContext).apply();
    }

    @Override
    public void update(final CredentialCacheEntry credentialCacheEntry) {
        // Update and add behave the same, because add overwrites the entry keyed by the same
        // server context.
        add(credentialCacheEntry);
    }
}
