/*
 * Holds one custom intent action string for beacon-to-scheme events.
 */
package lu.aldeza.service;

public class BeaconIntent {

        public static final String ACTION_BEACON_TO_SCHEME = "hotcity.intent.action.BEACON_TO_SCHEME";

}
