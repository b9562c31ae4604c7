/*
 * Fetches this device's GCM token, registers it with the push backend and records the outcome in
 * shared preferences. onHandleIntent compares the fresh token with the stored registrationId. No
 * stored id sends a POST with full device details, a different id sends a PATCH with only the new
 * token, and an equal id sends nothing. sendRegistrationToServer builds the endpoint from
 * EnvironmentPush and the flavor, and it counts a call as successful only on the status expected
 * for the verb with a non-empty body. The id and the sent flag are stored only after success, and
 * any exception clears the flag.
 */
package lu.aldeza.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lu.aldeza.common.utils.NetUtils;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.configuration.EnvironmentPush;
import lu.aldeza.push.BuildConfig;
import lu.aldeza.push.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@linkplain android.app.IntentService} retrieves the GCM push token and sends it
 * to the registration server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentSrv";

    // constant for SharedPreferences
    public static final String PROPERTY_REG_ID = "registrationId";

    // constant for SharedPreferences
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Sent as the type field of a POST body.
     */
    public static final String GOOGLE = "google";
    /**
     * POST and PATCH are both the HTTP verb and the selector for which body and which success
     * status sendRegistrationToServer uses.
     */
    public static final String POST_METHOD = "POST";
    public static final String PATCH_METHOD = "PATCH";

    public RegistrationIntentService() {
        super("RegistrationIntentSrv");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = getSharedPreferences(buildAppPreference(), Context.MODE_PRIVATE);
        try {

            // TAG is a string constant, so every instance in the process locks the same object,
            // and fetching, comparing and storing the token cannot interleave.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                InstanceID instanceID = InstanceID.getInstance(this);
                // The sender id comes from the projectNumber string resource; if getToken throws,
                // control lands in the catch below, which clears the sent flag.
                String token = instanceID.getToken(getResources().getString(R.string.projectNumber),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token received");

                boolean sendToken = false;
                // No stored id means the backend has no record of this device yet, so it gets a
                // POST.
                if (!sharedPreferences.contains(PROPERTY_REG_ID)) {
                    sendToken = sendRegistrationToServer(token, POST_METHOD);
                } else if (!sharedPreferences.getString(PROPERTY_REG_ID, "").equals(token)) {
                    // The token changed since the last accepted registration, so the existing
                    // record is updated by a PATCH addressed by the device uuid.
                    sendToken = sendRegistrationToServer(token, PATCH_METHOD);
                } else {
                    // token is already correctly registered so we don't send it to server
                    sendToken = false;
                }

                // Store the sent flag and the registrationId only once the server accepted the token.
                if (sendToken) {
                    // A rejected token throws nothing and writes nothing, so the stored id keeps
                    // its old value and the next run repeats the same POST or PATCH.
                    sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
                    sharedPreferences.edit().putString(PROPERTY_REG_ID, token).apply();
                }
            }

        } catch (Exception e) {
            // Any exception ends here, including runtime ones from sendRegistrationToServer, and
            // the stored id is left unchanged.
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();

        }

    }

    /**
     * Send registration token to server.
     */
    private boolean sendRegistrationToServer(String token, String method) {
        Log.d(TAG, "Register device for PushNotifications");
        // Unset values default as in buildAppPreference
        String flavor = CityAppConfiguration.getSharedInstance().getFlavor() != null ? CityAppConfiguration.getSharedInstance().getFlavor() : "vdl";
        String typeBuild = CityAppConfiguration.getSharedInstance().getBuildType() != null ? CityAppConfiguration.getSharedInstance().getBuildType() : "release";

        boolean result = false;

        SharedPreferences sharedPreferences = getSharedPreferences(buildAppPreference(), Context.MODE_PRIVATE);
        // deviceUUID is read from the same preferences file but is not written anywhere in this
        // class; an absent value becomes UNKNOWN after upper-casing.
        String deviceUuid = sharedPreferences.getString("deviceUUID", "unknown").toUpperCase();

        try {
            // The build type selects the EnvironmentPush constant of the same upper-cased name,
            // and the {mobileApplication} placeholder in its URL becomes the flavor, e.g. vdl. An
            // unmatched build type yields an empty string, new URL then throws
            // MalformedURLException, and the call returns false.
            String urlPush = buildUrlForNotification(typeBuild).replace("{mobileApplication}", flavor);
            if (PATCH_METHOD.equals(method)) {
                urlPush += "/" + deviceUuid;
            }
            URL url = new URL(urlPush);
            HttpURLConnection myURLConnection = (HttpURLConnection)url.openConnection();
            myURLConnection.setRequestMethod(method);
            myURLConnection.setRequestProperty("Accept", "application/json");
            myURLConnection.setRequestProperty("Content-Type", "application/json");
            myURLConnection.setUseCaches(false);
            myURLConnection.setDoInput(true);
            myURLConnection.setDoOutput(true);

            // build parameters
            JSONObject params = new JSONObject();
            Log.d(TAG, "DeviceToken set");
            params.put("deviceToken", token);
            // Only a POST sends device details and subscriptions; a PATCH body carries deviceToken
            // alone.
            if (POST_METHOD.equals(method)) {
                Log.d(TAG, "DeviceUuid: " + deviceUuid);
                params.put("deviceUuid", deviceUuid);
                Log.d(TAG, "Type: "+ GOOGLE);
                params.put("type", GOOGLE);
                Log.d(TAG, "DeviceInformation :"+Build.MANUFACTURER);
                params.put("deviceInformation", Build.MANUFACTURER);
                Log.d(TAG, "Device model :"+ Build.MODEL);
                params.put("deviceModel", Build.MODEL);
                Log.d(TAG, "DeviceName: "+ NetUtils.getHostName("unknown"));
                params.put("deviceName", NetUtils.getHostName("unknown"));
                Log.d(TAG, "SystemVersion: "+ Build.VERSION.RELEASE);
                params.put("systemVersion", Build.VERSION.RELEASE);
                if (BuildConfig.pushSubscriptions != null && !BuildConfig.pushSubscriptions.isEmpty()) {
                    Log.d(TAG, "Subscriptions: "+ BuildConfig.pushSubscriptions);
                    List items = new ArrayList();
                    // Each non-empty entry rewrites the subscriptions key with an array of all
                    // entries gathered so far, so after the loop it lists every non-null,
                    // non-empty identifier as an object with an identifier field. If no entry
                    // qualifies, the key is never set.
                    for(int i = 0; i < BuildConfig.pushSubscriptions.size(); i++){
                        if(BuildConfig.pushSubscriptions.get(i) != null
                                && !BuildConfig.pushSubscriptions.get(i).isEmpty()) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("identifier", BuildConfig.pushSubscriptions.get(i));
                            items.add(hashMap);
                            params.put("subscriptions", new JSONArray(items));
                        }
                    }
                }
            }

            Log.e(TAG, "params.names() "+ params.names());

            // If the serialized body contains that text, the subscriptions key is dropped and the
            // rest of the body is still sent.
            if (params!=null && params.toString().contains("Ljava.lang")){
                params.remove("subscriptions");
            }

            OutputStream os = myURLConnection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
            writer.write(params.toString());
            writer.flush();
            writer.close();
            os.close();

            Log.d(TAG, "myURLConnection.getResponseCode(): "+myURLConnection.getResponseCode());
            Log.d(TAG, "myURLConnection.getResponseMessage(): "+myURLConnection.getResponseMessage());

            // Success needs the status that matches the verb, 200 for PATCH and 201 for POST, plus
            // a non-empty body; any other combination leaves result false without reading the
            // body.
            if (PATCH_METHOD.equals(method) && myURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream(), "utf-8"));
                String line;
                String responseBody = new String();
                while ((line = reader.readLine()) != null) {
                    responseBody += line;
                }
                reader.close();

                if (responseBody!=null && !responseBody.isEmpty()){
                    result = true;
                } else {
                    Log.e(TAG, "Error with registration of the device : " + responseBody);
                }
            }
            if (POST_METHOD.equals(method) && myURLConnection.getResponseCode()==HttpURLConnection.HTTP_CREATED) {

                BufferedReader reader =
                        new BufferedReader(
                                new InputStreamReader(myURLConnection.getInputStream(), "utf-8"));

                String responseBody = new String();
                String line ;
                while ((line = reader.readLine()) != null) {
                    responseBody += line;
                }
                reader.close();
                if (responseBody!=null && !responseBody.isEmpty()){
                    result = true;
                } else {
                    Log.e(TAG, "Error with registration of the device : " + responseBody);
                }
            }
            myURLConnection.disconnect();

        } catch (JSONException e) {
            // Each failure is logged and returned as false, so onHandleIntent stores nothing.
            // MalformedURLException and UnsupportedEncodingException are IOException subclasses,
            // so their catches must stay before the IOException catch.
            Log.e(TAG, "Error JSON Exception", e);
            result = false;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error Unsupported Encoding Exception", e);
            result = false;
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error Client Protocol Exception", e);
            result = false;
        } catch (IOException e) {
            Log.e(TAG, "Error IO Exception", e);
            result = false;
        }

        return result;
    }

    /**
     * Names the preferences file shared with PushServiceImpl, with the same defaults as
     * sendRegistrationToServer: flavor vdl and build type release give VDLPreferences_RELEASE.
     * Changing the format moves all stored state to a new, empty file.
     */
    public static String buildAppPreference() {
        String flavor = null;
        String buildType = null;
        if (CityAppConfiguration.getSharedInstance().getFlavor()!=null) {
            flavor = CityAppConfiguration.getSharedInstance().getFlavor();
        }else{
            flavor = "vdl";
        }

        if (CityAppConfiguration.getSharedInstance().getBuildType()!=null) {
            buildType = CityAppConfiguration.getSharedInstance().getBuildType();
        }else{
            buildType = "release";
        }
        return flavor.toUpperCase()+"Preferences_"+buildType.toUpperCase();
    }

    private String buildUrlForNotification(String typeBuild) {

        String res = "";
        // The build type is upper-cased before matching, so release and RELEASE pick the same
        // constant, and the first match wins.
        for(EnvironmentPush env : EnvironmentPush.values()){
            if(env.name().equals(typeBuild.toUpperCase()) ){
                res = env.getUrl();
                break;
            }
        }
        return res;
    }

    private void storeRegistrationId(String registrationId) {
        SharedPreferences preferences = getSharedPreferences(buildAppPreference(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.commit();
    }

}
