/*
 * Wraps a hex color string, given with or without a leading #, in a ColorDrawable.
 */
package lu.aldeza.common.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class ColorUtils {

    public static ColorDrawable convertHexaColorToDrawableColor(String color) {
        // Color.parseColor needs the # prefix, so "ff0000" becomes "#ff0000" before parsing.
        if (!color.contains("#")) {
            color = "#" + color;
        }
        return new ColorDrawable(Color.parseColor(color));
    }
}
