/*
 * Maps each build environment to a push-registration endpoint URL. getUrl returns it with its
 * {mobileApplication} placeholder still unreplaced, and the three non-release environments share
 * one host.
 */
package lu.aldeza.configuration;

public enum EnvironmentPush {
	DEBUG("https://dev-api.townportal.example/push/api/configurations/{mobileApplication}/registrations")
	, DEBUGPREPROD("https://dev-api.townportal.example/push/api/configurations/{mobileApplication}/registrations")
	, PREPROD("https://dev-api.townportal.example/push/api/configurations/{mobileApplication}/registrations")
	, RELEASE("https://api.townportal.example/push/api/configurations/{mobileApplication}/registrations");

    private String url;

    EnvironmentPush(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
