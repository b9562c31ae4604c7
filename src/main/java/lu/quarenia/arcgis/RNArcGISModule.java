/*
 * Exposes one JavaScript method, under the module name RNArcGIS, that passes a license key string
 * straight to the ArcGIS runtime environment.
 */
package lu.quarenia.arcgis;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNArcGISModule extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "RNArcGIS";
    }

    @ReactMethod()
    public void setLicenseKey(String key) {
        ArcGISRuntimeEnvironment.setLicense(key);
    }
}
