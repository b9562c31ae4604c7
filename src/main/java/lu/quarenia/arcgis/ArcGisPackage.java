/*
 * Registers the map bridge with React Native: each call builds a new RNArcGISModule or a new
 * RNArcgisMapViewManager.
 */
package lu.quarenia.arcgis;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "RNArcGIS" module and the "RNArcGISMapView" view manager to React Native.
 */
public class ArcGisPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNArcGISModule());
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The application context goes to the view manager only; the module is built without it.
        return Collections.singletonList(new RNArcgisMapViewManager(reactContext));
    }
}
