/*
 * Prints a start-up report from one Robolectric test. It names the application class and each
 * React package from the host with its native modules. Then, with the backend running, it prints
 * the launcher activity, the shell's title, menu rows and loaded URL, and the messages of the
 * alert dialogs still showing. The backend is stopped in finally, so a failure while launching
 * still stops it.
 */
package lu.quarenia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import backend.Backend;
import lu.aldeza.Shell;
import lu.aldeza.activities.HcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric creates the app from the manifest as Android does, the
 * stand-in backend runs, the manifest's launcher activity is started, and this prints what came
 * up and what the shell shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getName() + " created");
        // A context built from the app is enough for the packages other than the core one to
        // create their native modules.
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

        Backend.start();
        try {
            Intent launcher = Shell.launcherIntent();
            System.out.println("== launcher " + launcher.getComponent().getClassName());
            HcActivity shell = Shell.launch(launcher);
            System.out.println("== " + shell.getClass().getName() + " shows");
            System.out.println("title: " + Shell.title(shell));
            System.out.println("menu:");
            for (String row : Shell.menu(shell)) {
                System.out.println("  " + row);
            }
            System.out.println("web view: " + Shell.loadedUrl(shell));
            // Only alert dialogs still showing are printed, since the message is read through the
            // AlertDialog shadow.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
        } finally {
            Backend.stop();
        }
    }
}
