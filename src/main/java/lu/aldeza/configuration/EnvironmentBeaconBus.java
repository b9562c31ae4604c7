/*
 * Maps each build environment to a beacon endpoint URL, read through getUrl; DEBUG, DEBUGPREPROD
 * and PREPROD share a development host, while RELEASE has its own.
 */
package lu.aldeza.configuration;

public enum EnvironmentBeaconBus {
	DEBUG("https://dev-tags.beaconhub.example/beacon/YOUR_BEACON_ID")
	, DEBUGPREPROD("https://dev-tags.beaconhub.example/beacon/YOUR_BEACON_ID")
	, PREPROD("https://dev-tags.beaconhub.example/beacon/YOUR_BEACON_ID")
	, RELEASE("https://tags.beaconhub.example/beacon/YOUR_BEACON_ID");

    private String url;
    
    EnvironmentBeaconBus(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
