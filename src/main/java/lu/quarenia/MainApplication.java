/*
 * Starts the React Native host and, when the process is created, registers orientation lifecycle
 * callbacks and initializes the ArcGIS Runtime before SoLoader. The host turns on developer
 * support only in debug builds, supplies the autolinked packages plus two added ones, and names
 * index as the JavaScript entry module.
 */
package lu.quarenia;

import android.app.Application;
import android.util.Log;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.List;

import lu.quarenia.arcgis.ArcGisPackage;
import lu.quarenia.showtime.ShowtimePackage;
import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support follows the build's debug flag, which is false in this release
      // configuration.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Packages that are not autolinked are added manually.
      packages.add(new ArcGisPackage());
      packages.add(new ShowtimePackage());
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());

    // A failed ArcGIS Runtime initialization is only logged with its message, so startup continues
    // and SoLoader is still initialized.
    try {
      ArcGISRuntimeEnvironment.initialize();
    } catch (Exception e) {
      Log.e("ERROR", "Unable to initialize the ArcGIS Runtime: " + e.getMessage());
    }
    SoLoader.init(this, false);
  }
}
