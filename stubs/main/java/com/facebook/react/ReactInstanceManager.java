/*
 * Stand-in for React Native's ReactInstanceManager. It creates the ReactApplicationContext and the
 * packages' native modules as the bridge does, and carries out JS's calls of @ReactMethod methods by name.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;
  private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
  private final List<RCTDeviceEventEmitter> mJSListeners = new ArrayList<>();

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = new ArrayList<>(packages);
  }

  public List<ReactPackage> getPackages() {
    return mPackages;
  }

  /** The JS side listens to the events that modules emit, from the context's creation on. */
  public void addJSEventListener(RCTDeviceEventEmitter listener) {
    mJSListeners.add(listener);
    if (mCurrentReactContext != null) {
      mCurrentReactContext.addJSEventListener(listener);
    }
  }

  /** Creates the context and every package's native modules, then initializes the modules. */
  public synchronized ReactApplicationContext createReactContext() {
    if (mCurrentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(mApplication);
      for (RCTDeviceEventEmitter listener : mJSListeners) {
        context.addJSEventListener(listener);
      }
      for (ReactPackage reactPackage : mPackages) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          mModules.put(module.getName(), module);
        }
        reactPackage.createViewManagers(context);
      }
      mCurrentReactContext = context;
      for (NativeModule module : mModules.values()) {
        module.initialize();
      }
    }
    return mCurrentReactContext;
  }

  public void onHostResume(Activity activity) {
    createReactContext().onHostResume(activity);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public ReactApplicationContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public Map<String, NativeModule> getNativeModules() {
    return mModules;
  }

  /** The @ReactMethod of a module with that name, as the bridge looks it up. */
  public Method findMethod(String moduleName, String methodName) {
    NativeModule module = mModules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("No native module " + moduleName);
    }
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
        return method;
      }
    }
    throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
  }

  public void invoke(String moduleName, Method method, Object[] args) throws Exception {
    method.invoke(mModules.get(moduleName), args);
  }
}
