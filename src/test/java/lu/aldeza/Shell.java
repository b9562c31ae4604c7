package lu.aldeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.layout.MenuAdapter;
import lu.aldeza.web.HcWebView;
import lu.quarenia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: starts the app from the manifest's launcher activity as Android does, lets its
 * configuration task finish and builds the screen it opens; reads what that screen shows.
 */
public final class Shell {

    /**
     * Upper bound for the splash screen's configuration task; past it the launch fails instead of
     * hanging.
     */
    private static final long TIMEOUT_MS = 30_000;

    private Shell() {
    }

    /** The launcher intent that the package manager resolves from the manifest. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity; launch then fails on getComponent.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Launches the app from its launcher. */
    public static HcActivity launch() {
        return launch(launcherIntent());
    }

    /**
     * Starts the activity of this intent (the splash screen), idles the main looper until its
     * configuration task has finished it, then builds the activity it started.
     */
    @SuppressWarnings("unchecked")
    public static HcActivity launch(Intent intent) {
        try {
            // Robolectric needs the class, so it is loaded by the name the package manager
            // resolved.
            Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible, as Android does for a
            // launch.
            Activity splash = Robolectric.buildActivity(first, intent).setup().get();
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // The task runs off the main thread: sleeping gives it time, idling delivers what it
            // posted to the main looper.
            while (!splash.isFinishing()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(first.getSimpleName() + " did not open the next screen");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Robolectric does not start the next activity; this takes the intent off the shadow's
            // queue to build it by hand.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Built with the intent the splash started, so the shell gets the same data a real
            // launch would.
            HcActivity shell = Robolectric.buildActivity(HcActivity.class, next).setup().get();
            // Runs what the shell posted to the main looper during setup.
            shadowOf(Looper.getMainLooper()).idle();
            return shell;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The text title of the action bar. */
    public static String title(HcActivity shell) {
        return ((TextView) shell.findViewById(R.id.custom_title)).getText().toString();
    }

    /** The drawer rows: "# name" for a category header, the name for a service. */
    public static List<String> menu(HcActivity shell) {
        MenuAdapter adapter = (MenuAdapter) ((android.widget.ListView) shell.findViewById(R.id.hotcity_listview)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((adapter.getItem(i).isCategory() ? "# " : "") + adapter.getItem(i).getTitle());
        }
        return rows;
    }

    /** The URL last loaded in the web view on screen. */
    public static String loadedUrl(HcActivity shell) {
        HcWebView webView = shell.getCurrentWebView();
        // Null when no web view is on screen.
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** The backend's configuration "vdl" as its data file holds it, for a test to change. */
    public static JSONObject configuration() throws Exception {
        // Relative to the working directory, which must be the module root when tests run.
        return new JSONObject(Files.readString(Path.of("stubs", "backend", "data", "configurations", "vdl.json")));
    }

    /** The stand-in backend around each test: started with nothing posted, stopped after. */
    public static ExternalResource backend() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Reset before start, so nothing the previous test changed or requested carries
                // over.
                Backend.reset();
                Backend.start();
            }

            @Override
            protected void after() {
                Backend.stop();
            }
        };
    }

    /** Robolectric's web view, keeping every URL loaded (a "javascript:" URL is what the page evaluated). */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * One list per web view, in load order; it grows for the web view's lifetime.
         */
        public final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            // super keeps Robolectric's last-loaded URL, which loadedUrl reads.
            super.loadUrl(url, headers);
        }
    }
}
