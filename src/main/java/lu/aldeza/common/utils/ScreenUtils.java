/*
 * Tells whether the current configuration's screen size class is extra large.
 */
package lu.aldeza.common.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static boolean isXLargeScreen(Context context) {
        final int screenLayout = context.getResources().getConfiguration().screenLayout;
        final int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking first drops the other screenLayout bits; the size values are ordered, so >=
        // XLARGE also covers any larger class.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

}
