package lu.aldeza.common.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import lu.aldeza.common.utils.ScreenUtils;

/**
 * Base of the shell's activities: a framework Activity (with its action bar and fragments).
 */
public class AdvancedActivity extends Activity {

    /**
     * Puts the orientation back after another screen (camera, scanner, full-screen video) changed
     * it: the sensor decides on extra-large screens, phones stay in portrait.
     */
    public void resetOrientation() {
        // Asking for an orientation other than the current one can recreate the activity through a
        // configuration change.
        setRequestedOrientation(ScreenUtils.isXLargeScreen(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
