/* Stand-in for React Native's ReactNativeHost: holds the app's packages and its one ReactInstanceManager. */
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      // Unlike React Native, which builds the manager with the JS main module, developer support
      // and executor factory, this stub passes only the application and the packages.
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
    }
    return mReactInstanceManager;
  }

  protected final Application getApplication() {
    return mApplication;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
    return null;
  }

  protected JSIModulePackage getJSIModulePackage() {
    return null;
  }
}
