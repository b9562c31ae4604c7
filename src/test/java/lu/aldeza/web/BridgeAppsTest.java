/*
 * Exercises each method of the HcWebViewInterface bridge that the page reaches as Android, passing
 * ok and err as callback names. Replies come back as javascript:ok(...) or javascript:err(...)
 * URLs loaded into the web view. The PageWebView shadow records every load, and loaded idles the
 * main looper and then drains that record. The launch clears both started activities and recorded
 * loads, so each test sees only its own calls. Activity starts are checked through started, alarms
 * and notifications through their shadows, and storage through its Base64 JSON form.
 */
package lu.aldeza.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.Backend;
import lu.aldeza.Shell;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.push.gcm.RegistrationIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The page's calls to the bridge {@code Android}: schemes, settings, device apps, redirect, local notifications, storage, statuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Shell.PageWebView.class)
public class BridgeAppsTest {

    /**
     * Set again by launch before each test, so no state passes between tests.
     */
    private HcActivity shell;
    private HcWebView web;
    private HcWebViewInterface page;

    @Rule
    public final ExternalResource backend = Shell.backend();

    @Before
    public void launch() {
        shell = Shell.launch();
        web = shell.getCurrentWebView();
        // The bridge object the shell registered under the name Android for this web view.
        page = (HcWebViewInterface) shadowOf(web).getJavascriptInterface("Android");
        // The launch may have started activities; clearing them makes started return only what a
        // test's call opened.
        shadowOf(shell).clearNextStartedActivities();
        // Drains the launch's loads so they do not show in a test's first assertion.
        loaded(web);
    }

    /** What the web view loaded since the last call, once the posted work has run. */
    private List<String> loaded(HcWebView view) {
        // Bridge replies are posted to the main thread, so idling first lets them reach the
        // recorded list.
        shadowOf(Looper.getMainLooper()).idle();
        // The loads are copied before the shared list is cleared, so the caller keeps them.
        List<String> urls = new ArrayList<>(((Shell.PageWebView) Shadow.extract(view)).loaded);
        ((Shell.PageWebView) Shadow.extract(view)).loaded.clear();
        return urls;
    }

    /**
     * Idles the looper first so posted starts are recorded; the result is null when nothing was
     * started.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shell).getNextStartedActivity();
    }

    private static JSONObject decode(String base64) throws Exception {
        // trim drops surrounding whitespace, such as line breaks, before decoding. The bytes are
        // then read as UTF-8 JSON.
        return new JSONObject(new String(Base64.decode(base64.trim(), Base64.DEFAULT), UTF_8));
    }

    @Test
    public void schemeIsAnsweredByWhetherAnAppHandlesItAndOpened() throws Exception {
        String scheme = "{\"scheme\":\"maps://place?q=townhall\"}";
        page.canOpenScheme("ok", "err", scheme);
        // With no app for the maps scheme the bridge answers err with code 500 and NO.
        assertEquals(Arrays.asList("javascript:err('500','NO')"), loaded(web));

        // Registers an activity with a VIEW filter for the maps scheme, so the package manager now
        // resolves the scheme.
        ComponentName maps = new ComponentName("example.maps", "example.maps.MapActivity");
        shadowOf(shell.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("maps");
        shadowOf(shell.getPackageManager()).addIntentFilterForActivity(maps, filter);
        page.canOpenScheme("ok", "err", scheme);
        // The same question now gets ok with code 200 and YES.
        assertEquals(Arrays.asList("javascript:ok('200','YES')"), loaded(web));

        // openScheme starts a VIEW intent whose data is the scheme string unchanged.
        page.openScheme("ok", "err", scheme);
        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("maps://place?q=townhall", opened.getDataString());
    }

    @Test
    public void openPrefsOpensTheNamedSettings() {
        // Each row pairs the prefs name the page sends with the settings action it should open.
        String[][] screens = {{"settings", Settings.ACTION_SETTINGS}, {"gps", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"bluetooth", Settings.ACTION_BLUETOOTH_SETTINGS}, {"wifi", Settings.ACTION_WIFI_SETTINGS},
                {"notification", Settings.ACTION_APP_NOTIFICATION_SETTINGS}};
        Intent opened = null;
        for (String[] screen : screens) {
            page.openPrefs("ok", "err", "{\"prefs\":\"" + screen[0] + "\"}");
            opened = started();
            // The screen name is the assertion message, so a failure names the row.
            assertEquals(screen[0], screen[1], opened.getAction());
        }
        // Only the last row, the notification settings, is checked for the app package extra.
        assertEquals("lu.quarenia", opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void deviceAppsStartWithThePageValues() {
        page.tel("ok", "err", "{\"phoneNumber\":\"+3524796\"}");
        assertEquals("tel://+3524796", started().getDataString());

        page.sms("ok", "err", "{\"to\":\"+352621\",\"message\":\"Bins%20out+tonight\"}");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+352621", sms.getDataString());
        // The message is URL-decoded, so both %20 and + become spaces.
        assertEquals("Bins out tonight", sms.getStringExtra("sms_body"));

        // cci fills the blind-copy field, and the U+0026 notation in the body is expected to come
        // out as an ampersand.
        page.email("ok", "err", "{\"to\":\"a@town.example\",\"cc\":\"b@town.example\",\"cci\":\"c@town.example\","
                + "\"subject\":\"Bins\",\"body\":\"Paper U+0026 glass\"}");
        Intent email = started();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"a@town.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"b@town.example"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"c@town.example"}, email.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Bins", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Paper & glass", email.getStringExtra(Intent.EXTRA_TEXT));

        page.addContact("ok", "err", "{\"firstname\":\"Ada\",\"lastname\":\"Meyer\",\"email\":\"ada@town.example\","
                + "\"mobilePhone\":\"+352621\",\"streetAddress\":\"1 Main St\",\"zip\":\"1042\",\"city\":\"Town\",\"country\":\"LU\"}");
        Intent contact = started();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Ada Meyer", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("ada@town.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("+352621", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The postal address joins street, zip, city and country with single spaces.
        assertEquals("1 Main St 1042 Town LU", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));

        // Dates use the yyyyMMddHHmm form. The expected values come from GregorianCalendar with
        // zero-based months in the default time zone, so the bridge must read them in that zone
        // too.
        page.addEvent("ok", "err", "{\"title\":\"Bins\",\"startDate\":\"203001081230\",\"endDate\":\"203001081300\",\"location\":\"Town hall\"}");
        Intent event = started();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Bins", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(new GregorianCalendar(2030, 0, 8, 12, 30).getTimeInMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(new GregorianCalendar(2030, 0, 8, 13, 0).getTimeInMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Town hall", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void redirectOpensAServiceAtAPathUrlOrFunction() {
        // With the path action the service opens first, and the path follows only once its page
        // has finished.
        page.redirect("ok", "err", "{\"serviceIdentifier\":\"waste\",\"action\":\"path\",\"param\":\"streets?id=1042\"}");
        shadowOf(Looper.getMainLooper()).idle();
        HcWebView waste = shell.getCurrentWebView();
        assertEquals("Waste collection", Shell.title(shell));
        // Before onPageFinished only the service URL itself has been loaded.
        assertEquals(Arrays.asList("https://www.town.example/waste"), loaded(waste));
        shadowOf(waste).getWebViewClient().onPageFinished(waste, "https://www.town.example/waste");
        // param is added under the service URL after a slash, query included.
        assertTrue(loaded(waste).contains("https://www.town.example/waste/streets?id=1042"));

        // Both calls target the first service: url loads param as given, and function loads it as
        // a javascript: URL.
        page.redirect("ok", "err", "{\"serviceIdentifier\":\"news\",\"action\":\"url\",\"param\":\"https://www.town.example/news/42\"}");
        page.redirect("ok", "err", "{\"serviceIdentifier\":\"news\",\"action\":\"function\",\"param\":\"showItem(42)\"}");
        // Both loads land in web, the first service's view. containsAll leaves out their order and
        // any other loads.
        List<String> urls = loaded(web);
        assertEquals("News", Shell.title(shell));
        assertTrue(urls.toString(), urls.containsAll(Arrays.asList("https://www.town.example/news/42", "javascript: showItem(42)")));

        page.redirect("ok", "err", "{\"serviceIdentifier\":\"nope\",\"action\":\"url\",\"param\":\"https://www.town.example/\"}");
        // An unknown identifier gets err with 500 and a message naming the identifier.
        assertEquals(Arrays.asList("javascript:err('500','No service with identifier equals to nope found')"), loaded(web));
    }

    /** On a device without the app a call needs, the page's error callback answers. */
    @Test
    public void missingDeviceAppsReachTheErrorCallback() {
        // checkActivities(true) makes a start fail when nothing resolves the intent, and the
        // bridge answers that failure with err.
        shadowOf(shell.getApplication()).checkActivities(true);
        page.sms("ok", "err", "{\"to\":\"+352621\",\"message\":\"Bins\"}");
        page.email("ok", "err", "{\"to\":\"a@town.example\"}");
        page.addContact("ok", "err", "{\"firstname\":\"Ada\"}");
        page.addEvent("ok", "err", "{\"title\":\"Fair\",\"startDate\":\"203001081230\"}");
        // One err is expected per call, in call order, each with its own message.
        assertEquals(Arrays.asList("javascript:err('500','Cannot send sms')", "javascript:err('500','Cannot send email')",
                "javascript:err('500','Cannot add contact')", "javascript:err('500','Cannot add event')"), loaded(web));
    }

    @Test
    public void badJsonReachesTheErrorCallback() {
        // Every JSON-taking bridge method, each fed the same malformed text.
        List<Consumer<String>> calls = Arrays.asList(p -> page.canOpenScheme("ok", "err", p), p -> page.openScheme("ok", "err", p),
                p -> page.openPrefs("ok", "err", p), p -> page.tel("ok", "err", p), p -> page.sms("ok", "err", p),
                p -> page.email("ok", "err", p), p -> page.addContact("ok", "err", p), p -> page.addEvent("ok", "err", p),
                p -> page.redirect("ok", "err", p), p -> page.addLocalNotification("ok", "err", p),
                p -> page.storagePush("ok", "err", p), p -> page.storageRemove("ok", "err", p));
        for (int i = 0; i < calls.size(); i++) {
            calls.get(i).accept("{not json");
            List<String> urls = loaded(web);
            // Exactly one load, an err with code 500, is expected; the index in the message names
            // the failing call.
            assertTrue("call " + i + ": " + urls, urls.size() == 1 && urls.get(0).startsWith("javascript:err('500',"));
        }
    }

    @Test
    public void localNotificationIsScheduledAndShownWhenTheAlarmFires() {
        // The identifier doubles as the notification id that is looked up after the alarm fires.
        page.addLocalNotification("ok", "err", "{\"date\":\"2030-01-08T12:30:00.000+0100\",\"title\":\"Bins\",\"text\":\"Paper tonight\",\"identifier\":3100}");
        ShadowAlarmManager alarms = shadowOf(shell.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The page's date with its +0100 offset applied, in epoch milliseconds.
        assertEquals(1894102200000L, alarm.getTriggerAtMs());

        // Firing sends the alarm's PendingIntent, and idling lets its receiver run and post the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(shell.getSystemService(NotificationManager.class)).getNotification(3100);
        assertEquals("Bins", shadowOf(shown).getContentTitle());
        assertEquals("Paper tonight", shadowOf(shown).getContentText());
    }

    @Test
    public void localNotificationIsPrintedAndRemoved() {
        page.addLocalNotification("ok", "err", "{\"date\":\"2030-01-08T12:30:00.000+0100\",\"title\":\"Bins\",\"text\":\"Paper tonight\",\"identifier\":3101}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(shell.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // Clearing the log makes the printed entries start at these calls.
        ShadowLog.clear();
        page.printLocalNotification("ok", "err", "3101");
        page.removeLocalNotification("ok", "err", "3101");
        page.printLocalNotification("ok", "err", "3101");

        // Removal cancels the very PendingIntent that the alarm was scheduled with.
        assertTrue(shadowOf(alarm.operation).isCanceled());
        List<ShadowLog.LogItem> printed = ShadowLog.getLogsForTag("PushServiceImpl");
        // Entry 0 is the first print, which finds the intent. Entry 2 is read as the last print's
        // line, so exactly one line under this tag is expected between the two prints.
        assertTrue(printed.get(0).msg, printed.get(0).msg.startsWith("Print PendingIntent id=3101 PendingIntent"));
        assertEquals("Print PendingIntent id=3101 not exist", printed.get(2).msg);
    }

    @Test
    public void storageIsPushedReadAndRemoved() throws Exception {
        page.storagePush("ok", "err", "{\"key\":\"city\",\"value\":\"Town\"}");
        // The ok reply names the saved key.
        assertEquals(Arrays.asList("javascript:ok('200','Data saved with key= city')"), loaded(web));
        // getStorage returns all stored pairs as JSON text in Base64.
        assertEquals("Town", decode(page.getStorage()).getString("city"));

        page.storageRemove("ok", "err", "{\"keyToRemove\":\"city\"}");
        assertEquals(Arrays.asList("javascript:ok('200','Data removed with key= city')"), loaded(web));
        // isNull is also true for an absent key, so this holds once the key is gone.
        assertTrue(decode(page.getStorage()).isNull("city"));
        page.storageRemove("ok", "err", "{\"keyToRemove\":\"city\"}");
        // Removing a key that is already gone answers err, naming the key.
        assertEquals(Arrays.asList("javascript:err('500','Key city not found')"), loaded(web));
    }

    @Test
    public void pageGetsTheStorageWhenItFinishesLoading() throws Exception {
        page.storagePush("ok", "err", "{\"key\":\"city\",\"value\":\"Town\"}");
        // Drops the push reply, so only the loads caused by the page finishing remain.
        loaded(web);
        // Finishing a page makes the shell hand the stored pairs to the page through setStorage.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.town.example/news");
        String prefix = "javascript: window.cityapp.setStorage('";
        String call = loaded(web).stream().filter(url -> url.startsWith(prefix)).findFirst().get();
        // Cutting the prefix and the last three characters, the quote, parenthesis and semicolon,
        // leaves the Base64 text to decode.
        assertEquals("Town", decode(call.substring(prefix.length(), call.length() - 3)).getString("city"));
    }

    @Test
    public void statusesAreAnsweredAndSetInThePage() throws Exception {
        // Bluetooth on, the GPS provider enabled, the Play package present and a token marked as
        // sent, so every status except Nfc is expected true.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(shell.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(shell.getPackageManager()).installPackage(playServices);
        shell.getSharedPreferences(RegistrationIntentService.buildAppPreference(), Context.MODE_PRIVATE).edit()
                .putString(RegistrationIntentService.PROPERTY_REG_ID, "token").putBoolean(RegistrationIntentService.SENT_TOKEN_TO_SERVER, true).commit();

        // Each row holds the status name, the expected value and the bridge getter.
        Object[][] statuses = {{"Nfc", false, (Callable<Boolean>) page::getNfcStatus}, {"Bluetooth", true, (Callable<Boolean>) page::getBluetoothStatus},
                {"Gps", true, (Callable<Boolean>) page::getGpsStatus}, {"Push", true, (Callable<Boolean>) page::getPushStatus}};
        for (Object[] status : statuses) {
            assertEquals((String) status[0], status[1], ((Callable<?>) status[2]).call());
            // Each getter also loads one setter call into the page, and get(0) takes it.
            String set = loaded(web).get(0);
            // The setter name is built from the row's name, for example setGpsStatus(true); for
            // Gps.
            assertTrue(set, set.endsWith("window.cityapp.set" + status[0] + "Status(" + status[1] + ");"));
        }
    }
}
