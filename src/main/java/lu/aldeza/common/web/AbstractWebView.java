/*
 * Runs JavaScript in the loaded page by loading javascript: URLs, always posted to the view's
 * message queue rather than run inline. Calls are built as name(args) text, and back() takes an
 * extra hop through its own Handler before that post.
 */
package lu.aldeza.common.web;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import lu.aldeza.common.utils.StringUtils;

public abstract class AbstractWebView extends WebView {

	private static final String TAG = "AdvancedWebView";

	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the view;
	 * getHandler returns it in place of the view's own.
	 */
	private Handler handler;

	public AbstractWebView(Context context) {
		super(context);
		this.handler = new Handler();
	}

	public void back() {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				executeJavaScript("back");
			}
		});
	}

	public void executeSimpleJavaScript(String jsMethod) {
		Log.d(TAG, jsMethod);

		this.post(new Runnable() {
			@Override
			public void run() {
				AbstractWebView.this.loadUrl("javascript:" + jsMethod);
			}
		});
	}


	public void executeJavaScript(String jsMethod, String... parameters) {
		final String javaScript = createJavaScriptFunction(jsMethod, parameters);
		Log.d(TAG, javaScript);

		this.post(new Runnable() {
			@Override
			public void run() {
				AbstractWebView.this.loadUrl("javascript:" + javaScript);
			}
		});
	}

	/**
	 * Builds name(p1,p2) text; a null array leaves the parentheses empty, so a null parameter
	 * array gives back().
	 */
	private String createJavaScriptFunction(String jsMethod, String... parameters) {
		StringBuilder javaScript = new StringBuilder();
		javaScript.append(jsMethod).append("(");
		if(parameters != null) {
			javaScript.append(StringUtils.join(
					StringUtils.stringifyParametersForJavaScript(parameters), ","));
		}
		javaScript.append(")");
		return javaScript.toString();
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}
}
