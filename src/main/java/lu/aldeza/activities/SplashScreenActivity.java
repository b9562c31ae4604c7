/*
 * Startup screen that turns an incoming custom-scheme URI into a small map of settings and hands
 * it to LoadDeviceConfigurationTask. A URI can arrive as the data of a view intent, parsed in
 * onCreate, or as a string extra keyed by ACTION_NFC_TO_SCHEME, parsed in onResume. Both routes go
 * through handleSchemeIntent, which rebuilds customUrlScheme. On the first onResume only, after
 * any parsing, the task is started with the current map, which stays null when no usable URI came
 * in. Back closes the screen.
 */
package lu.aldeza.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lu.aldeza.tasks.LoadDeviceConfigurationTask;
import lu.quarenia.R;

public class SplashScreenActivity extends Activity
{
    /**
     * Cleared on the first onResume so the configuration task starts once per instance, not on
     * every return to the foreground.
     */
    private boolean isFirstLaunch = true;
    /**
     * Keys are identifier, serviceUrl, servicePath and serviceKeyValuePair; null until a non-empty
     * URI is handled.
     */
    private Map<String, String> customUrlScheme;
    private String shellIdentifier;
    private static final String TAG = "SplashScreenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen_activity);

        // Set from a constant and lowercased; it is only logged here.
        shellIdentifier = "vdl";
        shellIdentifier = shellIdentifier.toLowerCase();
        Log.d(TAG, "Shell identifier: " + shellIdentifier);

        if(getIntent() != null && ActivitiesCommons.ACTION_SCHEME_VIEW.equals(getIntent().getAction()))
        {
            Uri uri = getIntent().getData();
            handleSchemeIntent(uri);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Intent intent = getIntent();

        // The extra is expected to hold the URI as a String; an absent or empty value is skipped.
        String schemeAction = (String)intent.getSerializableExtra(ActivitiesCommons.ACTION_NFC_TO_SCHEME);

        if(schemeAction != null && schemeAction.length() > 0)
        {
            Uri uri = Uri.parse(schemeAction);
            handleSchemeIntent(uri);
        }

        if(isFirstLaunch)
        {
            isFirstLaunch = false;

            // Launch the device configuration task
            LoadDeviceConfigurationTask configurationTask = new LoadDeviceConfigurationTask(this, customUrlScheme);
            configurationTask.execute();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Close this activity
        finish();
    }


    /**
     * Rebuilds customUrlScheme from the URI host and query. For a URI with host shop and query
     * servicePath=/api&a=1&b=x y, the map gets identifier shop, servicePath /api and
     * serviceKeyValuePair a=1&b=x%20y. A null or empty URI leaves the previous map untouched.
     */
    public void handleSchemeIntent(Uri uri)
    {
        Log.d(TAG, "Handle intent");

        if(uri != null && uri.toString().length() > 0)
        {
            Log.d(TAG, "URL scheme : " + uri.toString());
            Log.d(TAG, "URL host" + uri.getHost());
            Log.d(TAG, "URL parameters: " + uri.getQuery());

            // A new map replaces any earlier one, so a later URI discards the values of the first;
            // without a host it stays empty.
            customUrlScheme = new HashMap<>();
            // Verify identifier
            if(uri.getHost() != null && uri.getHost().length() > 0)
            {
                customUrlScheme.put("identifier", uri.getHost());

                // Get other parameters associated with the scheme
                if(uri.getQuery() != null && uri.getQuery().length() > 0)
                {
                    // Names are unique, so a repeated parameter contributes only the value that
                    // getQueryParameter returns for it.
                    Set<String> arguments = uri.getQueryParameterNames();

                    StringBuilder keyValuePairs = new StringBuilder();
                    // Parameters are visited in the set's iteration order, and reaching serviceUrl
                    // stops the loop, so any names after it are dropped.
                    for (String key : arguments)
                    {
                        if("serviceUrl".equals(key))
                        {
                            // Web service url
                            String serviceUrl = uri.getQueryParameter("serviceUrl");
                            Log.d(TAG, "Service url: " + serviceUrl);

                            customUrlScheme.put("serviceUrl", serviceUrl);

                            // No need to continue processing
                            break;
                        }

                        else if("servicePath".equals(key))
                        {
                            // web service path
                            String servicePath = uri.getQueryParameter("servicePath");
                            Log.d(TAG, "Service path: " + servicePath);

                            customUrlScheme.put("servicePath", servicePath);
                        }
                        else
                        {
                            // The first pair has no separator and each later one is prefixed with
                            // &. Values are re-encoded with Uri.encode because getQueryParameter
                            // returns them decoded.
                            if(keyValuePairs.length() == 0)
                            {
                                keyValuePairs.append(key + "=" + Uri.encode(uri.getQueryParameter(key)));
                            }

                            else if(keyValuePairs.length() > 0)
                            {
                                keyValuePairs.append("&");
                                keyValuePairs.append(key + "=" + Uri.encode(uri.getQueryParameter(key)));
                            }
                        }
                    }

                    // The key is added only when at least one parameter other than serviceUrl and
                    // servicePath was collected.
                    if(keyValuePairs.length() > 0)
                    {
                        Log.d(TAG, "KeysValues pair: " + keyValuePairs.toString());
                        customUrlScheme.put("serviceKeyValuePair", keyValuePairs.toString());
                    }
                }
            }

        }
    }
}
