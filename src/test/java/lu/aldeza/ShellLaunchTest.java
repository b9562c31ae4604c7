package lu.aldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import backend.Backend;
import lu.aldeza.activities.HcActivity;
import lu.quarenia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellLaunchTest {

    @Rule
    public final ExternalResource backend = Shell.backend();

    /** The launcher loads the backend's configuration and the shell shows its menu and first service. */
    @Test
    public void launchShowsTheMenuAndTheFirstService() {
        HcActivity shell = Shell.launch();

        assertEquals(Arrays.asList("News", "# Practical", "Waste collection", "Contact"), Shell.menu(shell));
        assertEquals("News", Shell.title(shell));
        assertEquals("https://www.town.example/news", Shell.loadedUrl(shell));
        View webLayout = shell.findViewById(R.id.webLayout);
        assertTrue(isInside(shell.getCurrentWebView(), webLayout));
        assertTrue(Backend.requests().get(0).startsWith("GET /portal/api/configurations?configuration=vdl&"));
    }

    private static boolean isInside(View view, View ancestor) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }
}
