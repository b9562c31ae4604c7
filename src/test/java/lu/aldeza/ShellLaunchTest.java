/*
 * Launches the shell activity under Robolectric against the test backend and checks what the
 * backend's configuration becomes on screen. It checks the drawer menu with its category entry,
 * the first service's title and loaded URL, the web view placed below the web layout, and the
 * configuration fetch as the first request. Colour strings with an alpha part are checked as
 * packed ARGB ints on the title text and menu rows. A fragment view made again must take over the
 * existing web view as its child.
 */
package lu.aldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import backend.Backend;
import lu.aldeza.activities.HcActivity;
import lu.quarenia.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellLaunchTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule, and the
     * rule's setup runs before Shell.launch.
     */
    @Rule
    public final ExternalResource backend = Shell.backend();

    /** The launcher loads the backend's configuration and the shell shows its menu and first service. */
    @Test
    public void launchShowsTheMenuAndTheFirstService() {
        HcActivity shell = Shell.launch();

        // The entries are compared in order, and the category entry carries the "# " mark in the
        // form Shell.menu reports it.
        assertEquals(Arrays.asList("News", "# Practical", "Waste collection", "Contact"), Shell.menu(shell));
        assertEquals("News", Shell.title(shell));
        assertEquals("https://www.town.example/news", Shell.loadedUrl(shell));
        View webLayout = shell.findViewById(R.id.webLayout);
        // The web view only has to sit somewhere below webLayout, not be its direct child, which
        // is why isInside walks up the ancestors.
        assertTrue(isInside(shell.getCurrentWebView(), webLayout));
        // Index 0 makes this the first request the backend saw. The prefix match ends at "&", so
        // any further query parameters may vary.
        assertTrue(Backend.requests().get(0).startsWith("GET /portal/api/configurations?configuration=vdl&"));
    }

    /** Colours with an alpha part ("RRGGBBAA", or "r,g,b,fraction" for the menu) are drawn with that alpha. */
    @Test
    public void configuredColoursKeepTheirAlpha() throws Exception {
        JSONObject configuration = Shell.configuration();
        // put returns the version object, so the next lines can edit that version's categories.
        // The menu colour uses the r,g,b,fraction form.
        JSONObject version = configuration.getJSONArray("versions").getJSONObject(0).put("menuBackgroundColor", "240,244,250,0.5");
        // In RRGGBBAA the last byte is alpha, so FFFFFF80 must come out as 0x80FFFFFF and not as
        // an opaque colour.
        version.getJSONArray("categories").getJSONObject(0).getJSONArray("services").getJSONObject(0).put("navbarFontColor", "FFFFFF80");
        version.getJSONArray("categories").getJSONObject(1).put("navbarBackgroundColor", "2E7D3280");
        // The configuration is replaced before the launch because the shell reads it when it
        // starts.
        Backend.setConfiguration("vdl", configuration.toString());

        HcActivity shell = Shell.launch();
        ListView menu = shell.findViewById(R.id.hotcity_listview);
        assertEquals(0x80FFFFFF, ((TextView) shell.findViewById(R.id.custom_title)).getCurrentTextColor());
        // Adapter row 1 is the second menu entry. Its background is expected to be the set colour
        // with its alpha byte moved to the top: 2E7D3280 becomes 0x802E7D32.
        assertEquals(0x802E7D32, ((ColorDrawable) menu.getAdapter().getView(1, null, menu).getBackground()).getColor());
        // The fraction becomes the row view's alpha rather than part of a colour int. The delta
        // allows for float rounding.
        assertEquals(0.5f, menu.getAdapter().getView(0, null, menu).getAlpha(), 0.01f);
    }

    /** A service's view made anew (its activity recreated) still holds its web view. */
    @Test
    public void aServiceViewMadeAnewHoldsItsWebView() {
        HcActivity shell = Shell.launch();
        Fragment fragment = shell.getFragmentManager().findFragmentByTag("news");
        ViewGroup webLayout = shell.findViewById(R.id.webLayout);

        // This calls onCreateView directly, as a recreated activity would, while the web view from
        // the launch still exists.
        View layout = fragment.onCreateView(shell.getLayoutInflater(), webLayout, null);
        // The new layout must adopt the existing web view, so the web view's parent is the
        // returned layout itself.
        assertSame(layout, shell.getCurrentWebView().getParent());
    }

    /**
     * The walk starts at the parent, so a view never counts as its own ancestor. It stops at false
     * once a parent is not a View, such as the view root.
     */
    private static boolean isInside(View view, View ancestor) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }
}
