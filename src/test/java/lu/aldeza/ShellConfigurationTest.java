package lu.aldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.configuration.DeviceConfigurationManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellConfigurationTest {

    /**
     * Rows as Shell.menu renders them: "# " marks the category header.
     */
    private static final List<String> ASSET_MENU = Arrays.asList("News", "# Practical", "Waste collection");

    @Rule
    public final ExternalResource backend = Shell.backend();

    /** First launch without the backend: the menu of the asset's configuration. */
    @Test
    public void firstLaunchOfflineUsesTheAsset() {
        // Stopped before launch, so the configuration request fails and the app has to fall back.
        Backend.stop();
        assertEquals(ASSET_MENU, Shell.menu(Shell.launch()));
    }

    /** The backend does not know the configuration (404) and none is stored: the asset's. */
    @Test
    public void unknownConfigurationFallsBackToTheAsset() {
        // Null removes vdl from the backend.
        Backend.setConfiguration("vdl", null);
        assertEquals(ASSET_MENU, Shell.menu(Shell.launch()));
        // Only the start of the query string is checked; the rest may vary.
        assertTrue(Backend.requests().get(0).startsWith("GET /portal/api/configurations?configuration=vdl&"));
    }

    /** A newer update message shows the popup on the next resume (the first resume checks nothing); a slow backend does not hold the screen. */
    @Test
    public void newerUpdateMessageShowsThePopupOnResume() throws Exception {
        HcActivity shell = Shell.launch();
        JSONObject configuration = Shell.configuration();
        // Only version 0 is changed; the rest is the data file as the shell first loaded it.
        version(configuration).put("updateMessageUpdatedAt", 1767261600L).put("updateMessage", "New: the town calendar.");
        Backend.setConfiguration("vdl", configuration.toString());

        // The backend answers after 3 s, more than the 1.5 s the resume may take.
        resumeLater(shell, 3000, () -> "New: the town calendar.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertEquals("New: the town calendar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Newer services update their titles and menu rows in place, without a popup; the one on screen also its URL. */
    @Test
    public void newerServiceUpdatesTransparently() throws Exception {
        HcActivity shell = Shell.launch();
        JSONObject configuration = Shell.configuration();
        JSONArray categories = version(configuration).getJSONArray("categories");
        // Service 0 of category 0 is the one on screen, so its title and loaded URL change too.
        categories.getJSONObject(0).getJSONArray("services").getJSONObject(0)
                .put("name", "Town news").put("url", "https://www.town.example/latest").put("updatedAt", "2026-01-01T10:00:00+0100");
        categories.getJSONObject(1).getJSONArray("services").getJSONObject(0)
                .put("name", "Bins").put("url", "https://www.town.example/bins").put("updatedAt", "2026-01-01T10:00:00+0100");
        Backend.setConfiguration("vdl", configuration.toString());

        // No delay; waits until the third row, the second category's first service, reads Bins.
        resumeLater(shell, 0, () -> "Bins".equals(Shell.menu(shell).get(2)));

        assertEquals("Town news", Shell.title(shell));
        assertEquals(Arrays.asList("Town news", "# Practical", "Bins", "Contact"), Shell.menu(shell));
        assertEquals("https://www.town.example/latest", Shell.loadedUrl(shell));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE)
                .contains("checkTransparentConfigurationUpdate"));
    }

    /**
     * Lets the first resume's delayed check pass, then pauses and resumes the shell: its check, with
     * the backend answering after delayMs, leaves the screen free; waits until the check is done.
     */
    private static void resumeLater(HcActivity shell, long delayMs, BooleanSupplier done) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Two seconds of looper time, enough for the first resume's delayed check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one configuration request, the launch's: the first resume's check must not have
        // sent another.
        assertEquals(1, Backend.requests().stream().filter(request -> request.contains("/portal/api/configurations")).count());
        Backend.delayNext(delayMs);
        // Through the instrumentation, so the shell's own pause and resume callbacks run as the
        // platform would call them.
        instrumentation.callActivityOnPause(shell);
        instrumentation.callActivityOnResume(shell);
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Wall-clock time: idleFor runs posted tasks synchronously, so a main-thread wait on the
        // backend shows up here.
        assertTrue("the screen waited for the backend", System.currentTimeMillis() - start < 1500);
        long end = start + 15_000;
        // Up to 15 s for the check's answer to be applied; on timeout the loop just ends and the
        // caller's assertions fail.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject version(JSONObject configuration) throws Exception {
        // The first entry of versions is the one these tests edit.
        return configuration.getJSONArray("versions").getJSONObject(0);
    }
}
