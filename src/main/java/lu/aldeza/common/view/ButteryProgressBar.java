package lu.aldeza.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A thin loading bar laid over the window just below the action bar; the web view client shows it
 * while a page loads and hides it when the page has finished.
 */
public class ButteryProgressBar extends View {

    private static final int HEIGHT_DP = 4;

    /**
     * Private, so getInstance is the only way to get a bar, and every bar is added to a window.
     */
    private ButteryProgressBar(Activity activity) {
        super(activity);
        setBackgroundColor(Color.parseColor("#33B5E5"));
        setVisibility(INVISIBLE);
    }

    /**
     * Creates the bar and adds it to the activity's window, actionBarSize pixels from the top.
     */
    public static ButteryProgressBar getInstance(Activity activity, int actionBarSize) {
        ButteryProgressBar bar = new ButteryProgressBar(activity);
        // Dips to pixels, truncated: at density 2.75 the bar is 11 pixels high, at 1.5 it is 6.
        int height = (int) (HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The margin is in pixels, not dips. Each call adds a further bar to the window.
        params.topMargin = actionBarSize;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(bar, params);
        return bar;
    }
}
