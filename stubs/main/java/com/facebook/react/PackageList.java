/* Stand-in for the PackageList that React Native's autolinking generates from the JS side's native dependencies. */
package com.facebook.react;

import com.facebook.reactnative.androidsdk.FBSDKPackage;
import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  /**
   * Lacks the MainReactPackage that the generated list puts first.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new FBSDKPackage()));
  }
}
