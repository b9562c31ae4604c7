package lu.quarenia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): Robolectric creates the app from the manifest as Android does, and
 * this prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getName() + " created");
        ReactApplicationContext context = new ReactApplicationContext(app);
        for (ReactPackage reactPackage : MainApplicationTest.hostPackages()) {
            System.out.println("React package " + reactPackage.getClass().getName());
            if (reactPackage instanceof MainReactPackage) {
                continue; // its core modules need the JS engine
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                System.out.println("  module " + module.getName());
            }
        }
    }
}
