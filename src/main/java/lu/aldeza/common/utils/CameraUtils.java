/*
 * Asks the package manager whether the device declares the camera system feature and returns that
 * boolean.
 */
package lu.aldeza.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

    public static boolean isCameraAvailable(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

}
