/*
 * Android application that hosts the React Native runtime and starts third-party services at
 * launch. A single ReactNativeHost, created with the object, supplies the package list, Hermes as
 * the JavaScript engine, the Reanimated JSI package and "index" as the bundle entry module.
 * onCreate starts crash reporting and the marketing link service, loads native libraries, then
 * picks the Facebook app id and name for the current environment from an APIConfig before
 * initializing that SDK.
 */
package com.velriren.mobile;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.velriren.mobile.api.APIConfig;
import com.velriren.mobile.api.APIConfigPackage;
import com.velriren.mobile.auth.AuthPackage;
import com.velriren.mobile.awskeychainmigration.AWSKeychainMigrationPackage;
import com.velriren.mobile.background.BackgroundSyncPackage;
import com.velriren.mobile.bugsnagwrapper.BugsnagWrapperKt;
import com.velriren.mobile.facebookwrapper.FacebookWrapperKt;
import com.velriren.mobile.filepicker.FilePickerPackage;
import com.velriren.mobile.marketingwrapper.MarketingWrapperKt;
import com.velriren.mobile.widget.event.ExtensionManagerPackage;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;

import dagger.hilt.android.HiltAndroidApp;

import java.util.Arrays;
import java.util.List;

/**
 * Hilt generates Hilt_MainApplication from this annotation, and extending it is what enables
 * dependency injection for the app.
 */
@HiltAndroidApp
public class MainApplication extends Hilt_MainApplication implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support follows the build flag, so it is off here because DEBUG is false.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each call builds its own APIConfig from the application context, a separate instance from
      // the one built in onCreate.
      APIConfig apiConfig = new APIConfig(getApplicationContext());
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Autolinked packages come first and the manual ones are appended, so AuthPackage and
      // APIConfigPackage share the single APIConfig built above.
      packages.addAll(getAdditionalPackages(apiConfig));
      return packages;
    }

    private static boolean isFbsdkPackage(ReactPackage reactPackage) {
      return reactPackage.getClass() == FBSDKPackage.class;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
      return new HermesExecutorFactory();
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
      return new ReanimatedJSIModulePackage();
    }
  };

  /**
   * Arrays.asList gives a fixed-size list; its elements are added into the autolinked list rather
   * than being modified in place.
   */
  protected List<ReactPackage> getAdditionalPackages(APIConfig apiConfig) {
    // Add additional packages you require here or don't know how to autolink.
    return Arrays.asList(
      new AWSKeychainMigrationPackage(),
      new AuthPackage(apiConfig),
      new APIConfigPackage(apiConfig),
      new BackgroundSyncPackage(),
      new ExtensionManagerPackage(),
      new FilePickerPackage()
    );
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize and start Bugsnag
    BugsnagWrapperKt.start(this);

    // Set tag for Glide
    ViewTarget.setTagId(R.id.glide_tag);

    //Start branch
    MarketingWrapperKt.getBranchAutoInstance(this);

    // SoLoader must be set up before React Native loads its native libraries; the false argument
    // disables native exopackage loading.
    SoLoader.init(this, /* native exopackage */ false);

    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

    APIConfig apiConfig = new APIConfig(getApplicationContext());

    // Facebook app id and name are picked per environment
    int facebookId = apiConfig.selectDevOrProd(R.string.facebook_id_dev, R.string.facebook_id, R.string.facebook_id_fed);
    // selectDevOrProd picks one of three resource ids by environment; the chosen id is resolved to
    // a string with getString below.
    int facebookName = apiConfig.selectDevOrProd(R.string.facebook_name_dev, R.string.facebook_name, R.string.facebook_name_fed);

    FacebookWrapperKt.setApplicationId(getString(facebookId));
    FacebookWrapperKt.setApplicationName(getString(facebookName));
    // The id and name are set before initializeSDK so the SDK starts with the values for this
    // environment.
    FacebookWrapperKt.initializeSDK(getApplicationContext());
  }

  /**
   * Flipper is not initialized in this build; this does nothing.
   */
  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
