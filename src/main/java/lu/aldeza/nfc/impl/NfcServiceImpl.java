/*
 * Implements NfcService without touching NFC hardware: enabling the reader only logs, resolving an
 * intent logs and returns an empty string, isNfcEnabled always reports false, both dispatch
 * methods are empty, and nfcStatus always returns "NO".
 */
package lu.aldeza.nfc.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import lu.aldeza.service.NfcService;

public class NfcServiceImpl implements NfcService {
    private static final String TAG = "NfcServiceImpl";

    private Activity activity;

    public NfcServiceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void enableNfcReader() {
        Log.d(TAG, "Mock for enable NFC Reader");
    }

    @Override
    public String resolveNfcIntentReader(Intent intent) {
        Log.d(TAG, "Mock !");
        // The intent is never read; callers get an empty string rather than null.
        return "";
    }

    @Override
    public boolean isNfcEnabled() {
        return false;
    }

    @Override
    public void nfcEnableForegroundDispatch() {

    }

    @Override
    public void nfcDisableForegroundDispatch() {

    }

    @Override
    public String nfcStatus() {
        return "NO";
    }
}
