/*
 * Exposes health sync to React Native under the name LXWearablesSync and picks a store from a type
 * string; "shealth" is the only type recognised, and it maps to SamsungHealthDataStore. Permission
 * requests settle a JavaScript promise through the store's success and failure callbacks. The
 * static syncData method takes contexts already built by its caller.
 */
package com.velriren.wearables;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.velriren.wearables.shealth.SamsungHealthDataStore;

public class LXWearablesSyncModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public static final String APP_TAG = "LXWearablesSync";

  public LXWearablesSyncModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return APP_TAG;
  }

  @ReactMethod
  public void isHealthKitAllowed(Promise promise) {
    // HealthKit is not available on Android
    promise.resolve(false);
  }

  @ReactMethod
  public void isSamsungHealthAllowed(Promise promise) {
    // Answers true without checking the device.
    promise.resolve(true);
  }

  @ReactMethod
  public void requestPermissions(String ehrType, ReadableArray types, Promise promise) {
    HealthDataStore store = null;

    // Any other type leaves store null, so the promise resolves with null at once; a null ehrType
    // throws NullPointerException in the string switch.
    switch (ehrType) {
      case "shealth":
        store = new SamsungHealthDataStore(new LXDataSync.AndroidContext(this.reactContext,
            args -> promise.resolve(null), args -> promise.reject(APP_TAG, "Samsung Health failed to connect")));
        break;
    }

    if (store != null) {
      Log.d(APP_TAG, "Requesting permissions");
      store.requestPermissions(types);
    } else {
      promise.resolve(null);
    }
  }

  public static void syncData(LXDataSync.AndroidContext androidContext, LXDataSync.EHRContext ehrContext) {
    HealthDataStore store = null;

    // Unknown types do nothing and invoke neither callback.
    switch (ehrContext.ehrType) {
      case "shealth":
        store = new SamsungHealthDataStore(androidContext, ehrContext);
        break;
    }

    if (store != null) {
      Log.d(APP_TAG, "Syncing data");
      store.syncData();
    }
  }
}
