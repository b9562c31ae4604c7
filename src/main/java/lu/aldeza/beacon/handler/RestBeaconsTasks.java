/*
 * Downloads the list of beacon UUIDs off the main thread and turns each one into a monitored
 * Region, falling back to a built-in list when none could be read. doInBackground only calls
 * configureBeaconList, and the caller receives the list in onPostExecute.
 */
package lu.aldeza.beacon.handler;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestBeaconsTasks extends AsyncTask<Void, Void, ArrayList<Region>> {
    private static final int STATUS_200 = 200;
    private static final String TAG = "RestBeaconsTasks";

    @Override
    protected ArrayList<Region> doInBackground(Void... voids) {
        return configureBeaconList();
    }

    /**
     * Configure beacon list from json file stored on the media server
     * Default beacon list if get configuration failed
     * @return the list of regions to monitor
     */
    private ArrayList<Region> configureBeaconList() {
        ArrayList<Region> beaconsRegionsConfig = new ArrayList<>();


        HttpURLConnection urlConnection = null;

        int i = 0;

        try {
            /* forming th java.net.URL object */
            URL url = new URL("https://media.beaconconfig.example/mobile-app/beacon/UUID.json");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // An HTTP error status makes getInputStream throw, which leads to the catch and the
            // fallback.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
            String responseLine = null;
            String data = new String();
            while ((responseLine = reader.readLine()) != null) {
                data += responseLine;
            }
            reader.close();
            // converting result into JSON object
            JSONObject jsonDataObj = new JSONObject(data);

            // The response must be an object whose "beacons" array holds objects with a "UUID"
            // string.
            JSONArray beaconsArr = jsonDataObj.getJSONArray("beacons");

            for (i = 0; i < beaconsArr.length(); i++) {
                Identifier uuid = Identifier.parse(beaconsArr.getJSONObject(i).getString("UUID"));

                // Only id1 is set, so the region matches any major and minor under that UUID.
                beaconsRegionsConfig.add(new Region("monitored region " + i, uuid,
                        null,
                        null));
                Log.i(TAG, "Beacon : " + beaconsArr.getJSONObject(i) + " added.");
            }


        } catch (Exception e) {
            // If the failure happens partway through the array, the regions already added are kept
            // and no fallback is used.
            Log.e(TAG, "Error when trying to retrieve configuration file", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // defaut beacon configuration
            if (beaconsRegionsConfig.isEmpty()) {
                // The fallback adds one region per counter value from 66 to 85, with the counter
                // as the last two characters of the UUID and in the name.
                for (i = 66; i < 86; i++) {
                    Identifier uuid = Identifier.parse("00620c80-5c46-11e5-a837-0800200c9a" + i);

                    beaconsRegionsConfig.add(new Region("monitored region " + i, uuid,
                            null,
                            null));

                }
            }
        }

        return beaconsRegionsConfig;
    }
}
