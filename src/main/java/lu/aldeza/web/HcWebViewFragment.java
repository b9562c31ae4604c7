package lu.aldeza.web;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lu.quarenia.R;

public class HcWebViewFragment extends Fragment {

    private static final String TAG = "HcWebViewFragment";
    private LinearLayout mLinearLayout;
    private HcWebView webView;

    /**
     * Must be called before the view is created; otherwise the layout is returned without a
     * WebView.
     */
    public void init(HcWebView view) {
        this.webView = view;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The retained fragment keeps its HcWebView reference across configuration changes, so the
        // page state survives rotation.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "On create fragment view");
        mLinearLayout = (LinearLayout) inflater.inflate(R.layout.hotcity_fragment, container, false);
        if (webView != null) {
            /*
                The fragment didn't keep its current view, we have to inflate a new layout, and
                add the current HcWebView inside this view
            */
            try {
                // A retained WebView may still be attached to the previous layout: it leaves that
                // one first, as a view has one parent.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                mLinearLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                Log.e(TAG, "Error on add view ", e);
            }
        }
        return mLinearLayout;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public HcWebView getWebView() {
        return webView;
    }



}
