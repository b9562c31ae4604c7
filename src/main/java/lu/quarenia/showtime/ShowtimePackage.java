/*
 * Gives React Native one new RNShowTimeModule on each call to createNativeModules.
 */
package lu.quarenia.showtime;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "RNShowTime" module to React Native; it has no views.
 */
public class ShowtimePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNShowTimeModule());
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so the package adds no native components to the UI manager.
        return Collections.emptyList();
    }
}
