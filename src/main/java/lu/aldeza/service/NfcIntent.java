/*
 * Holds two NFC intent action strings: the platform NDEF-discovered action and a custom
 * NFC-to-scheme action.
 */
package lu.aldeza.service;

public class NfcIntent {

        public static final String ACTION_NDEF_DISCOVERED = "android.nfc.action.NDEF_DISCOVERED";

        public static final String ACTION_NFC_TO_SCHEME = "hotcity.intent.action.NFC_TO_SCHEME";

}
