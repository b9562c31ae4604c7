/*
 * Drives a launched shell through navigation. A drawer row click swaps in another service's web
 * view, and the home action brings back the first service's very same instance. A connectivity
 * broadcast with no active network marks each of the two web views offline. A vdl intent launches
 * straight into the service it names, and only after that page reports finished loading does the
 * service path with its remaining query parameters load.
 */
package lu.aldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;
import lu.aldeza.activities.HcActivity;
import lu.aldeza.web.HcWebView;
import lu.quarenia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {

    @Rule
    public final ExternalResource backend = Shell.backend();

    /** A drawer tap opens that service, the home action the first one; connectivity reaches every web view. */
    @Test
    public void drawerHomeActionAndConnectivity() {
        HcActivity shell = Shell.launch();
        HcWebView news = shell.getCurrentWebView();

        // Position 2 counts the category entry, so it is the third menu entry, the waste service.
        shadowOf((ListView) shell.findViewById(R.id.hotcity_listview)).performItemClick(2);
        HcWebView waste = shell.getCurrentWebView();
        // Another service gets its own web view instance.
        assertNotSame(news, waste);
        assertEquals("Waste collection", Shell.title(shell));
        assertEquals("https://www.town.example/waste", Shell.loadedUrl(shell));

        shadowOf(shell).clickMenuItem(R.id.action_home);
        // assertSame shows that the home action reuses the first web view instead of building a
        // new one.
        assertSame(news, shell.getCurrentWebView());
        assertEquals("News", Shell.title(shell));

        // A null active network stands for a device with no connection when the broadcast is
        // handled.
        shadowOf(shell.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // isOnline is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(news.isOnline());
        assertFalse(waste.isOnline());
    }

    /** A vdl:// link opens its service and, once the service page has loaded, the path with its parameters. */
    @Test
    @Config(shadows = Shell.PageWebView.class)
    public void vdlLinkOpensTheServiceAtThePath() {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vdl://waste?servicePath=/calendar&street=1042"));
        // Sets the component that the package manager resolves for the vdl intent, so the launch
        // goes to the activity declaring that scheme.
        link.setComponent(link.resolveActivity(context.getPackageManager()));

        HcActivity shell = Shell.launch(link);
        HcWebView webView = shell.getCurrentWebView();
        assertEquals("Waste collection", Shell.title(shell));
        // The path load is deferred until the first page finishes, so the test finishes it by hand
        // with the URL the view holds.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());

        // servicePath is taken out of the query and added under the service URL, while street=1042
        // stays as a parameter. Loads starting with javascript: are dropped so only page URLs are
        // compared.
        assertEquals(Arrays.asList("https://www.town.example/waste", "https://www.town.example/waste/calendar?street=1042"),
                ((Shell.PageWebView) Shadow.extract(webView)).loaded.stream()
                        .filter(url -> !url.startsWith("javascript:")).collect(Collectors.toList()));
    }
}
