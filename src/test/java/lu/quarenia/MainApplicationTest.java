/*
 * Checks the application object Robolectric creates. Its lifecycle callbacks, the ArcGIS runtime
 * and SoLoader must be set up, and its React Native host must list four packages in a fixed order
 * with "index" as its JS main module. hostPackages reaches the host's protected getPackages by
 * reflection. module builds native modules from each package but the core one and returns the
 * first of the wanted type; both helpers are shared with other tests in the package.
 */
package lu.quarenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lu.quarenia.arcgis.ArcGisPackage;
import lu.quarenia.arcgis.RNArcGISModule;
import lu.quarenia.showtime.RNShowTimeModule;
import lu.quarenia.showtime.ShowtimePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.wonday.orientation.OrientationActivityLifecycle;
import org.wonday.orientation.OrientationPackage;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** The packages as React Native takes them from the app's host. */
    public static List<ReactPackage> hostPackages() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        return ReflectionHelpers.callInstanceMethod(app.getReactNativeHost(), "getPackages");
    }

    /**
     * Packages are searched in host order and the first matching module wins; a new context is
     * made on every call, and an AssertionError fails the test when none match.
     */
    static <T extends NativeModule> T module(Class<T> type) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (ReactPackage reactPackage : hostPackages()) {
            if (reactPackage instanceof MainReactPackage) {
                continue; // the core modules need the JS engine
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (type.isInstance(module)) {
                    return type.cast(module);
                }
            }
        }
        throw new AssertionError("no module " + type);
    }

    @Test
    public void appStartsWithItsCallbacksRuntimeAndPackages() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The Application's private list of registered lifecycle callbacks is read to confirm the
        // orientation library's singleton is in it.
        ArrayList<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(OrientationActivityLifecycle.getInstance()));
        assertTrue(ArcGISRuntimeEnvironment.isInitialized());
        assertTrue(SoLoader.isInitialized());

        List<Class<?>> types = new ArrayList<>();
        for (ReactPackage reactPackage : hostPackages()) {
            types.add(reactPackage.getClass());
        }
        // The list must equal this one exactly, so both the set of packages and their order are
        // checked, core package first.
        assertEquals(List.of(MainReactPackage.class, OrientationPackage.class, ArcGisPackage.class,
                ShowtimePackage.class), types);
        assertEquals("index", ReflectionHelpers.callInstanceMethod(app.getReactNativeHost(), "getJSMainModuleName"));
    }

    @Test
    public void licenseKeyReachesTheRuntimeWhichRefusesIt() {
        RNArcGISModule module = module(RNArcGISModule.class);
        assertEquals("RNArcGIS", module.getName());
        // The build's ArcGIS key is passed in, and the runtime's log is searched for a message
        // starting "licence refused", which this test requires.
        module.setLicenseKey(BuildConfig.ARCGIS_LICENSE_KEY);
        assertTrue(ShadowLog.getLogsForTag("ArcGISRuntime").stream()
                .anyMatch(log -> log.msg.startsWith("licence refused")));
    }

    @Test
    public void showTimeStoresNothing() throws Exception {
        RNShowTimeModule module = module(RNShowTimeModule.class);
        assertEquals("RNShowTime", module.getName());
        // Enabling first shows that isEnabled still answers false afterwards, so the setting is
        // not kept.
        module.setEnabled(true);
        // As the bridge reaches it: the registry's wrapper describes isEnabled, and a sync method
        // is invoked through its descriptor's Method, whose answer goes back to JavaScript.
        Map<String, Object> descriptors = new HashMap<>();
        // The wrapper is built around a holder of the module, and each method descriptor is keyed
        // by its private name field.
        for (Object descriptor : new JavaModuleWrapper(null, new ModuleHolder(module)).getMethodDescriptors()) {
            descriptors.put(ReflectionHelpers.getField(descriptor, "name"), descriptor);
        }
        Object isEnabled = descriptors.get("isEnabled");
        assertEquals("sync", ReflectionHelpers.getField(isEnabled, "type"));
        // isEnabled must be a sync method, and invoking its Method on the module must return
        // false.
        assertEquals(false, ReflectionHelpers.<Method>getField(isEnabled, "method").invoke(module));
    }
}
