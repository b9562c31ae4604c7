/*
 * A WebView subclass set up for one Service: JavaScript with the "Android" bridge, app cache and
 * DOM storage, a chrome client for full-screen video, its own view client, a tagged user agent,
 * and authorized domains parsed from the service. Native code calls into the page through
 * executeJavaScript (position, success and error callbacks, NFC) and reads
 * "cityAppStorage"-prefixed preferences as JSON. Back handling follows a flag the page sets, and
 * redirect moves between services. Several methods cast the context to HcActivity, so it must be
 * one.
 */
package lu.aldeza.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.common.web.AbstractWebView;
import lu.aldeza.configuration.DeviceConfigurationManager;
import lu.aldeza.model.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HotCity Customized WebView.
 * 
 * 
 */
public class HcWebView extends AbstractWebView {

	private static final String TAG = "HcWebView";

	/**
	 * Debug flag
	 */
	private static final int DEBUG_FLAG = 0;

	/**
	 * Prefix of the keys stored in the shared preferences.
	 */
	private final String STORAGE_PREFIX = "cityAppStorage";

	/**
	 * Parent context
	 */
	private Context context;

	/**
	 * Is this webView online ?
	 */
	private boolean isOnline = true;
	
	/**
	 * Is this webView localized ?
	 */
	private boolean isLocalized = false;

	/**
	 * The webViewClient used by webview.
	 */
	private HcWebViewClient webViewClient;
	
	/**
	 * HotCity Web Chrome Client used for video support.
	 */
	private HcWebChromeClient videoChromeClient;	

	/**
	 * Corresponding service.
	 */
	private Service service;

	/**
	 * The url to open, after the web view load
	 * the page passed in the webview construct.
	 */
	private String urlToRedirectAfterLoad;
	
	/**
	 * It stays null when the service or its domain string is null.
	 */
	private List<String> authorizedDomains;
	
	/**
	 * Names of the page functions run by callSuccessCallbackMethod and callErrorCallbackMethod;
	 * set through the setters.
	 */
	private String successCallbackMethod;
	
	private String errorCallbackMethod;
	
	/**
	 * "YES", "NO" or anything else selects one of three branches in handleBackAction.
	 */
	private String canGoBack ="";

	
	/**
	 * Fields are assigned before initializeWebView because it reads both context and service.
	 */
	public HcWebView(Context context, Service service) {
		super(context);
		this.context = context;
		this.service = service;
		initializeWebView();
	}

	private void initializeWebView() {
		Log.d(TAG, "Initializing WebView...");

		// Javascript enabling
		getSettings().setJavaScriptEnabled(true);

		// The page reaches HcWebViewInterface as the global object "Android".
		addJavascriptInterface(new HcWebViewInterface(context, this), "Android");

		getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
		getSettings().setAppCacheEnabled(true);

		getSettings().setDatabaseEnabled(true);

		// html 5 storage support...
		getSettings().setDomStorageEnabled(true);

		// Fade scrollbar on
		setScrollbarFadingEnabled(true);

		// Set the scrollbar to Inside
		setScrollBarStyle(HcWebView.SCROLLBARS_INSIDE_OVERLAY);

		// initialize video support
		videoChromeClient = new HcWebChromeClient(context, this);
		setWebChromeClient(videoChromeClient);

		// webViewClient
		webViewClient = new HcWebViewClient(this);
		setWebViewClient(webViewClient);

		// Initially, the widget is not visible
		setVisibility(View.INVISIBLE);

		/*
		 * Allowing to detect if it's HotCity App or not we add at the end of the
		 * client user agent the information like this:
		 * | HOTCITY Mobile App vdl Android Version=[7.1.0] Build=[1901031604]
		 */
		StringBuilder userAgent = new StringBuilder(getSettings()
				.getUserAgentString());
		userAgent
				.append(" | HOTCITY Mobile App vdl Android Version=[7.1.0] Build=[1901031604]");
		// The tag is appended to the default agent, not replacing it, so the normal browser
		// identification is kept.
		getSettings().setUserAgentString(userAgent.toString());
		
		initializeAuthorizedDomains();
		
		// Remote debugging is switched on only for debuggable builds on KitKat+.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
				&& (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))){
			setWebContentsDebuggingEnabled(true);
		}
		
	}

	/**
	 * "YES" defers to back(), "NO" closes the activity without using history, and any other value
	 * uses WebView history and closes the activity only when history is empty.
	 */
	public void handleBackAction(){
		if("YES".equals(canGoBack)){
			back();
		} else if("NO".equals(canGoBack)){
			// The finish is posted to the view's handler rather than called directly.
			getHandler().post(new Runnable() {
				public void run() {
					((HcActivity) context).finish();
				}
			});
		} else {
			if (canGoBack())
				goBack();
			else
				((HcActivity) context).finish();
		}
	}

	public String getStoragePrefix(){
		return STORAGE_PREFIX;
	}
	
	public JSONObject getStorage() {
		Log.d(TAG, "Get storage for app");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			SharedPreferences preferences;
			Log.d(TAG, "Initializing shared preferences");
			// Accès à la session et aux préférences sauvé
			final String APP_PREFERENCE = DeviceConfigurationManager.buildAppPreference();
			preferences = context.getSharedPreferences(APP_PREFERENCE,
					Context.MODE_PRIVATE);
			
			// Only keys with the prefix are copied, with the prefix removed:
			// "cityAppStorageLocalNotification7" is returned as "LocalNotification7".
			Map<String, ?> allEntries = preferences.getAll();
			for (String keyStorage : allEntries.keySet()) {
				if (keyStorage != null
						&& keyStorage.startsWith(STORAGE_PREFIX)) {
					// Assumes every prefixed entry holds a String value.
					String storedElement = (String) allEntries
							.get(keyStorage);
					String elementToReturnKey = keyStorage.substring(STORAGE_PREFIX.length());
					Log.d(TAG, "Element to return key= "
							+ elementToReturnKey + " value= "
							+ storedElement);

					jsonObject.put(elementToReturnKey, storedElement);
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception - Error while trying to add new key/value to JSONObject.",e);
		}
		// The object is created before anything else in the try block, so the result is non-null
		// even when a put fails partway.
		return jsonObject;
	}
	
	/**
	 * Runs on the UI thread and does nothing while offline; online, it first has the current web
	 * view open the service URL through window.open, then clears the cache, including disk files,
	 * and reloads the service page.
	 */
	public void refresh() {
		Log.i(TAG, "Refreshing WebView...");
		Log.d(TAG, "isOnline " + isOnline);
		post(new Runnable() {
			public void run() {
				if (isOnline) {
					((HcActivity) context).getCurrentWebView().loadUrl(
							"javascript:window.open( '"
									+ service.getUrl() + "' )");
					clearCache(true);
					loadUrl("about:blank");
					loadUrl(service.getUrl());
				}
			}
		});
	}

	/**
	 * The four coordinates go to the page's updatePosition function as strings.
	 */
	public void updatePosition(double latitude, double longitude, double altitude, double accuracy){
		String updatePositionMethod = "updatePosition";
		executeJavaScript(updatePositionMethod,
				String.valueOf(latitude),
				String.valueOf(longitude),
				String.valueOf(altitude),
				String.valueOf(accuracy));
	}
	
	/**
	 * Looks up the target service through the activity's menu, then opens it either at its default
	 * page or at a URL built from action and param.
	 */
	public void redirect(String serviceIdentifier, String action, String param) {
		Log.d(TAG, "Redirect method : " + serviceIdentifier + " Action: "
				+ action + " Param: " + param);
		lu.aldeza.model.MenuItem menuItem = ((HcActivity) context).retrieveMenuItemByServiceIdentifier(serviceIdentifier);
		Service service = menuItem == null ? null : menuItem.getService();
		
		
		// An unknown identifier reports error code "500" to the page; a known service with no
		// action opens at its default page.
		if (service == null || action == null || "".equals(action)) {
			if (service != null) {
				((HcActivity) context).displayApplication(serviceIdentifier, null);
			} else {
				callErrorCallbackMethod("500", "No service with identifier equals to " + serviceIdentifier + " found");
			}
		
		} else {
			StringBuilder urlBuilder = new StringBuilder();
			StringBuilder javascriptBuilder = new StringBuilder();
			if ("url".equalsIgnoreCase(action)) {
				urlBuilder.append(param);
			} else if ("path".equalsIgnoreCase(action)) {
				// For action "path", a base ending ".../app" and param "news" give ".../app/news";
				// the slash is added only if missing.
				urlBuilder.append(service.getUrl());
				if (!service.getUrl().endsWith("/")) {
					urlBuilder.append("/");
				}
				urlBuilder.append(param);
			} else if ("function".equalsIgnoreCase(action)) {				
				javascriptBuilder.append("javascript: " + param);
			}
			
			// A built URL wins over JavaScript; an unrecognised action leaves both builders empty,
			// so an empty string is passed.
			String url = urlBuilder.length() > 0 ?  urlBuilder.toString() : javascriptBuilder.toString();
			((HcActivity) context).displayApplication(serviceIdentifier, url);
		}
	}

	public void callSuccessCallbackMethod(String message) {
		// Success always reports code "200" with the message.
		executeJavaScript(successCallbackMethod, "200", message);
	}
	
	public void callErrorCallbackMethod(String code, String errorMessage){
		executeJavaScript(errorCallbackMethod, code, errorMessage);
	}
	
	public void callSimpleJavascriptMethod(String javascript){
		executeSimpleJavaScript(javascript);
	}
	
	public void nfcReaderCallback(String content){
		executeJavaScript("nfcReaderCallback", content);
	}
	
	private void initializeAuthorizedDomains(){
		if(service != null && service.getAuthorizedDomains()!=null){
			List<String> tmp = new ArrayList<String>();
			// "a.com, b.com" yields ["a.com", "b.com"]; StringTokenizer skips empty tokens, so
			// "a,,b" gives two entries.
			StringTokenizer st = new StringTokenizer(service.getAuthorizedDomains(),",");
			while(st.hasMoreTokens()){
				tmp.add(st.nextToken().trim());
			}
			this.authorizedDomains=tmp;
		}
	}
	
	public void pauseVideos(){
		Log.d(TAG, "pauseVideos()");
		// This works only if the loaded page defines a CityApp object with pauseVideos.
		loadUrl("javascript: CityApp.pauseVideos();");		
	}
	
	public void setCanGoBack(String canGoBack) {
		this.canGoBack = canGoBack;
	}

	/**
	 * @return the isOnline
	 */
	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * @param isOnline
	 *            the isOnline to set
	 */
	public void setOnline(boolean isOnline) {
		// setNetworkAvailable fires the page's online/offline events, and the stored flag gates
		// refresh.
		setNetworkAvailable(isOnline);
		this.isOnline = isOnline;
	}
	
	public boolean isLocalized() {
		return isLocalized;
	}

	public void setLocalized(boolean isLocalized) {
		this.isLocalized = isLocalized;
	}

	/**
	 * @return the service
	 */
	public Service getService() {
		return service;
	}

	/**
	 * @return the authorizedDomains
	 */
	public List<String> getAuthorizedDomains() {
		return authorizedDomains;
	}

	/**
	 * @return the url To redirect after load
	 */
	public String getUrlToRedirectAfterLoad() {
		return urlToRedirectAfterLoad;
	}

	/**
	 * @param urlToRedirectAfterLoad
	 */
	public void setUrlToRedirectAfterLoad(String urlToRedirectAfterLoad) {
		this.urlToRedirectAfterLoad = urlToRedirectAfterLoad;
	}

	/**
	 * @param successCallbackMethod the successCallbackMethod to set
	 */
	public void setSuccessCallbackMethod(String successCallbackMethod) {
		this.successCallbackMethod = successCallbackMethod;
	}

	/**
	 * @param errorCallbackMethod the errorCallbackMethod to set
	 */
	public void setErrorCallbackMethod(String errorCallbackMethod) {
		this.errorCallbackMethod = errorCallbackMethod;
	}


	/**
	 * @return the videoChromeClient
	 */
	public HcWebChromeClient getVideoChromeClient() {
		return videoChromeClient;
	}


	
}
