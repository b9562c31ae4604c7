/*
 * Declares NFC operations: enabling the reader, reporting its state, turning a tag intent into a
 * string, and toggling foreground dispatch.
 */
package lu.aldeza.service;

import android.content.Intent;

public interface NfcService {
    void enableNfcReader();

    boolean isNfcEnabled();

    String resolveNfcIntentReader(Intent intent);

    void nfcEnableForegroundDispatch();

    void nfcDisableForegroundDispatch();

    String nfcStatus();
}
