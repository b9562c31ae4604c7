/*
 * Shows HTML5 video full screen for a WebView. When the WebView offers a custom view, a
 * FrameLayout container is laid over the activity content, rotation is freed and the action bar
 * hidden; hiding reverses this and locks portrait again. MediaPlayer completion and error
 * callbacks lead to the same hide path, and isVideoRunning reports the current state. The context
 * must be an Activity, since it is cast on both paths.
 */
package lu.aldeza.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class HcWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener{

    private static final String TAG = "HotCityWebChromeClient";

    private Context context;
    private WebView webView;

    private View mCustomVideoView;

    private FrameLayout mCustomViewContainer;

    private CustomViewCallback mCustomViewCallback;

    private LinearLayout contentView;

    private boolean isVideoRunning = false;

    public HcWebChromeClient(Context context, WebView webView){
        this.context = context;
        this.webView = webView;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        Log.d(TAG, "On show custom view");
        super.onShowCustomView(view, callback);
        // Views that are not FrameLayouts are ignored: nothing is added and the callback is not
        // kept.
        if (view instanceof FrameLayout) {
            mCustomViewContainer = (FrameLayout) view;
            // if a view already exists then immediately terminate the new one
            if (mCustomVideoView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The container's focused child is kept as the video view; onHideCustomView checks for
            // it before tearing down.
            mCustomVideoView = mCustomViewContainer.getFocusedChild();
            mCustomViewContainer.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            ((Activity) context).addContentView(mCustomViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            ((Activity) context).getActionBar().hide();
            isVideoRunning = true;
        }
    }

    public void onHideCustomView() {
        super.onHideCustomView();
        // This guard makes repeated hides harmless, e.g. onCompletion followed by the framework's
        // own hide call.
        if (mCustomVideoView == null)
            return;

        mCustomViewContainer.setVisibility(View.GONE);
        mCustomVideoView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomVideoView);
        // The WebView is told the custom view is gone before the reference is cleared, so a later
        // show is accepted again.
        mCustomViewCallback.onCustomViewHidden();
        mCustomVideoView = null;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((Activity) context).getActionBar().show();
        webView.canGoBack();
        isVideoRunning = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (mp != null)
                mp.stop();
            // The container is hidden first, so the screen clears even if onHideCustomView exits
            // early.
            mCustomViewContainer.setVisibility(View.GONE);
            onHideCustomView();
        } catch (Exception e) {
            Log.e(TAG, "On completion custom view ", e);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The full-screen video is left, and the page is shown again
        onHideCustomView();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public boolean isVideoRunning() {
        return isVideoRunning;
    }

}
