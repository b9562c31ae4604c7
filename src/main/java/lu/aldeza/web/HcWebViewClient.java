/*
 * Runs an HcWebView's page lifecycle: each resource load re-injects the bundled cityapp.js script
 * and pushes device statuses, and each finished page hands the page its storage, any pending
 * redirect and location updates. Telephone, SMS, mail, "out-app:" and PDF links are sent to other
 * apps through ACTION_VIEW intents instead of loading in place. A host lookup failure marks the
 * view offline and loads a local error page, whose labels are filled in when it finishes. The
 * progress bar is shown when a page starts and hidden when it finishes, through the hosting
 * HcActivity, so the view's context must be an HcActivity.
 */
package lu.aldeza.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.quarenia.R;

import org.apache.commons.io.IOUtils;

public class HcWebViewClient extends WebViewClient {

    /**
     * Only host lookup failures count as lost connection; every other error code goes to the
     * default handling.
     */
    private static final int INTERNET_CONNECTION_ERROR = ERROR_HOST_LOOKUP;
    private static final String FALLBACK_URL = "file:///android_asset/connection_error_view.html";
    private static final String TAG = "HcWebViewClient";
    private final HcWebView webView;
    /**
     * Both flags are cleared each time a page starts.
     */
    private boolean loaded = false;
    private boolean apiLoaded = false;

    public HcWebViewClient(HcWebView hcWebView) {
        super();
        this.webView = hcWebView;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The view is marked offline before the local error page loads, so the offline state is
        // already set when that page finishes.
        if (errorCode == INTERNET_CONNECTION_ERROR) {
            webView.setOnline(false);
            view.loadUrl(FALLBACK_URL);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.toLowerCase(Locale.getDefault()).startsWith("tel:") || url.toLowerCase(Locale.getDefault()).startsWith(
                    "sms:") || url.toLowerCase(Locale.getDefault()).startsWith("mailto:")|| url.toLowerCase(Locale.getDefault()).startsWith(
                    "out-app:")) {
                if (url.toLowerCase(Locale.getDefault()).startsWith("tel:") || url.toLowerCase(Locale.getDefault()).startsWith(
                        "sms:") || url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
                    url = url.toLowerCase(Locale.getDefault());
                }
                if (url.toLowerCase(Locale.getDefault()).startsWith("out-app:")) {
                    url = url.replaceAll("out-app:", "");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if(url.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                Log.d(TAG, "Should prevent loading URL " + url);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "Malformed url exception", e);
            return true;
        }
        Log.d(TAG, "Should not prevent loading URL " + url);
        try {
            URL service = new URL(((HcWebView) view).getService().getUrl());
            String domainOfService = service.getHost();


            URL current = new URL(url);
            String domainOfCurrent = current.getHost();


            if (domainOfService != null && service != null && !domainOfService.equals(domainOfCurrent)) {
                webView.setCanGoBack("");
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed url exception " + e.getLocalizedMessage());
        }
        return super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Runs on every resource load, so the script and statuses are pushed many times per page;
     * injectJS removes the previous copy first.
     */
    public void onLoadResource(WebView view, String url) {
        injectJS(view);
        setStatusesComponents();
        super.onLoadResource(view, url);
    }

    /**
     * Clears both flags and shows the progress bar before the new page loads.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (loaded) {
            loaded = false;
        }
        if (isApiLoaded()) {
            apiLoaded = false;
        }
        ((HcActivity) webView.getContext()).getProgressBar().setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }


    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    public void onPageFinished(WebView view, String url) {
        Log.i(TAG, "Loading url " + url);
        // These calls need window.cityapp, which injectJS defines during resource loading.
        view.loadUrl("javascript: window.cityapp.registerAppForGeolocation();");
        webView.loadUrl("javascript: window.cityapp.initCanGoBack()");
        try {
            String storage = ((HcWebView) view).getStorage().toString();
            Log.d(TAG, "Json " + storage);
            if(storage.isEmpty()) {
                storage = "";
            }
            // The storage JSON is Base64 encoded in UTF-8 without line breaks, so quotes or
            // newlines in it cannot break the single-quoted JavaScript literal.
            String storageEncoded = Base64.encodeToString(storage.getBytes("UTF-8"), Base64.NO_WRAP);
            Log.d(TAG, ("window.cityapp.setStorage('" + storageEncoded + "')").trim());
            webView.loadUrl("javascript: window.cityapp.setStorage(' " + storageEncoded + "');");
        } catch (Exception e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Error when trying to serialize storage object");
        }
        // The redirect is read, loaded once and then cleared, so later page finishes do not repeat
        // it.
        if (webView.getUrlToRedirectAfterLoad() != null) {
            webView.loadUrl(webView.getUrlToRedirectAfterLoad());
            webView.setUrlToRedirectAfterLoad(null);
        }
        // The local error page receives the localized button text and error message through its
        // own setValues function.
        if (FALLBACK_URL.equals(url)) {
            String ok = webView.getContext().getResources().getString(R.string.button_ok);
            String errorMsg = webView.getContext().getResources().getString(R.string.connection_error);
            webView.loadUrl("javascript: setValues('" + ok + "','" + errorMsg + "')");
        }
        ((HcActivity) webView.getContext()).getProgressBar().setVisibility(View.INVISIBLE);
        // With a geolocation manager, tracking resumes and any last known location is delivered at
        // once; without one, the activity starts listening for locations.
        if (((HcActivity) webView.getContext()).geolocationManager != null) {
            ((HcActivity) webView.getContext()).geolocationManager.resumeGeolocation();
            if (((HcActivity) webView.getContext()).geolocationManager.getBestLastKnownLocation() != null) {
                ((HcActivity) webView.getContext()).onLocationChanged(((HcActivity) webView.getContext()).geolocationManager.getBestLastKnownLocation());
            }
        } else {
            ((HcActivity) webView.getContext()).startListeningLocation();
        }
        ((HcActivity) webView.getContext()).refreshGpsStatus();
        setStatusesComponents();
		super.onPageFinished(view,url);
    }

    /**
     * Reads cityapp.js from the assets, fills in its placeholders, and adds it to the page's head
     * as a script element with the id 'cityapp'. Any existing element with that id is removed
     * first, so repeated calls leave one copy. Failures are only logged.
     */
    private void injectJS(WebView view) {
        try {
            InputStream script = webView.getContext().getAssets().open("cityapp.js");
            String tmp = IOUtils.toString(script);
            script.close();
            tmp = buildCityApp(tmp);
            // Base64 keeps the script's quotes and newlines out of the javascript: URL; the page
            // decodes it with atob.
            String encoded = Base64.encodeToString(tmp.getBytes(), Base64.NO_WRAP);
            view.loadUrl("javascript:(function() {" +
                            "if(document.getElementById('cityapp')) { document.getElementById('cityapp').remove();}" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var script = document.createElement('script');" +
                            "script.type = 'text/javascript';" +
                            // The browser BASE64-decodes the string into the script
                            "script.innerHTML = window.atob('" + encoded + "');" +
                            "script.id = 'cityapp';" +
                            "parent.appendChild(script);" +
                            "})()"
            );
        } catch (Exception e) {
            Log.e(TAG, "Exception while injecting JavaScript file inside WV", e);
        }
    }

    /**
     * Each bracketed placeholder is replaced literally wherever it occurs, for example "[version]"
     * with the configured version; the UUID is uppercased first.
     */
    private String buildCityApp(String tmp) {
        return tmp.replace("[webviewIdentifier]", webView.getService().getIdentifier())
                .replace("[version]", CityAppConfiguration.getSharedInstance().getVersion())
                .replace("[uuid]", CityAppConfiguration.getSharedInstance().getUuid().toUpperCase())
                .replace("[appScheme]", CityAppConfiguration.getSharedInstance().getAppScheme());
    }

    /**
     * Each status is concatenated unquoted, so the page receives it as a JavaScript expression
     * rather than a string.
     */
    private void setStatusesComponents() {
        webView.loadUrl("javascript: window.cityapp.setNfcStatus(" + CityAppConfiguration.getSharedInstance().getNfcStatus() + ");");
        webView.loadUrl("javascript: window.cityapp.setPushStatus(" + CityAppConfiguration.getSharedInstance().getPushStatus() + ");");
        webView.loadUrl("javascript: window.cityapp.setGpsStatus(" + CityAppConfiguration.getSharedInstance().getGpsStatus() + ");");
        webView.loadUrl("javascript: window.cityapp.setBluetoothStatus(" + CityAppConfiguration.getSharedInstance().getBluetoothStatus() + ");");
    }

    public boolean isApiLoaded() {
        return apiLoaded;
    }

}
