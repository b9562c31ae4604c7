package lu.aldeza.activities;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Base of the scanner screen: its toolbar is the framework action bar, whose up arrow leaves the
 * scan without a result.
 */
public class BaseScannerActivity extends Activity {

    public void setupToolbar() {
        ActionBar actionBar = getActionBar();
        // Null when the theme has no action bar; the up arrow is then not shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onNavigateUp() {
        // No result is set before finishing, so the caller receives RESULT_CANCELED.
        finish();
        return true;
    }
}
