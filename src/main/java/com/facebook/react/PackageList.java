package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wonday.orientation.OrientationPackage;

/**
 * What React Native's autolinking generates from the app's npm dependencies (package.json): the
 * core package and the package of each linked library, as a list that can be added to.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  /**
   * A new ArrayList on every call: a caller can add its own packages, and no two callers share one
   * list.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new OrientationPackage()
    ));
  }
}
