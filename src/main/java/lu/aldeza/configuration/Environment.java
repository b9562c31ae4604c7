/*
 * Pairs each build environment with the registration endpoint it uses, readable through getUrl.
 */
package lu.aldeza.configuration;

public enum Environment {
    DEBUG("https://dev-push.pushservice.example/api/google/register"),
    /**
     * Uses the same endpoint as DEBUG, so both constants register against one target.
     */
    DEBUGPREPROD("https://dev-push.pushservice.example/api/google/register"),
    PREPROD("https://pp-push.pushservice.example/api/google/register"),
    RELEASE("https://push.pushservice.example/api/google/register");

    private String url;

    Environment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


}
