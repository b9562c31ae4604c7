/*
 * Checks that launching the app with streets stored in preferences turns each active street's
 * garbage reminders from the test backend into alarms. Each test writes the street list under the
 * storage key and launches through Shell. It then reads every scheduled alarm's request code and
 * matches it against the notification JSON stored under that code.
 */
package lu.aldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend;
import lu.aldeza.configuration.DeviceConfigurationManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GarbageRemindersTest {

    /**
     * Both streets are active; their ids 1042 and 2077 are the ones the expected alarms below are
     * grouped by.
     */
    private static final String MAIN_STREET = "{\"id\":\"1042\",\"number\":\"12\",\"name\":\"Main street\",\"pushIsActive\":true}";
    private static final String RIVER_ROAD = "{\"id\":\"2077\",\"number\":\"3\",\"name\":\"River road\",\"pushIsActive\":true}";

    /**
     * The same preference file the app uses, named by DeviceConfigurationManager, so values
     * written here are what the launched app reads.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);

    /**
     * Resets and starts the backend before each test and stops it after, so the recorded requests
     * come only from this test.
     */
    @Rule
    public final ExternalResource backend = Shell.backend();

    /** Each selected street's reminders become alarms at their dates (12:30 stays 12:30) with their texts. */
    @Test
    public void selectedStreetsBecomeAlarms() throws Exception {
        launchWithStreets(MAIN_STREET + "," + RIVER_ROAD);
        assertStreetAlarms();
    }

    /** An inactive street is not requested and the next streets still get their slots. */
    @Test
    public void inactiveStreetIsSkipped() throws Exception {
        launchWithStreets("{\"id\":\"3001\",\"number\":\"1\",\"name\":\"Old lane\",\"pushIsActive\":false}," + MAIN_STREET + "," + RIVER_ROAD);
        // No recorded request may name address 3001, which shows that the inactive street was
        // never fetched.
        assertFalse(Backend.requests().stream().anyMatch(request -> request.contains("/addresses/3001/")));
        assertStreetAlarms();
    }

    private void launchWithStreets(String streets) {
        // commit writes synchronously, so the list is stored before the launch reads it.
        preferences.edit().putString("cityAppStorageselectedStreets", "[" + streets + "]").commit();
        Shell.launch();
    }

    /** Alarms 2500-2502 for 1042's three reminders, 2503-2504 for 2077's two, at their dates with their titles. */
    private void assertStreetAlarms() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // TreeMap on both sides, so a failure message lists the ids in order.
        Map<Integer, String> alarms = new TreeMap<>();
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The request code of the alarm's PendingIntent is the notification id, which is also
            // the suffix of its stored JSON key.
            int id = shadowOf(alarm.operation).getRequestCode();
            // A missing entry reads as {}, so optString gives an empty title and the comparison
            // fails instead of throwing.
            String stored = preferences.getString("cityAppStorageLocalNotification" + id, "{}");
            // Uses the default time zone; for example, 2501 maps to "2030-01-08 12:30:00 Paper and
            // cardboard".
            alarms.put(id, format.format(new Date(alarm.triggerAtTime)) + " " + new JSONObject(stored).optString("title"));
        }
        Map<Integer, String> expected = new TreeMap<>();
        expected.put(2500, "2030-01-07 19:00:00 Household waste");
        expected.put(2501, "2030-01-08 12:30:00 Paper and cardboard");
        expected.put(2502, "2030-01-14 19:00:00 Glass");
        expected.put(2503, "2030-01-09 18:00:00 Garden waste");
        expected.put(2504, "2030-01-10 19:00:00 Household waste");
        assertEquals(expected, alarms);
    }
}
