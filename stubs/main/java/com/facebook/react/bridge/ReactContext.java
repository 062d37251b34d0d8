/*
 * Stand-in for React Native's ReactContext. Events emitted to JS through getJSModule reach the listeners
 * that the JS side (played by the host) adds.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<RCTDeviceEventEmitter> mJSListeners = new CopyOnWriteArrayList<>();
  private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
  private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

  public ReactContext(Context base) {
    super(base);
  }

  public void addJSEventListener(RCTDeviceEventEmitter listener) {
    mJSListeners.add(listener);
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    // Unlike React Native, which gives any registered JavaScript module, this stub gives only the
    // device event emitter and throws for every other interface.
    if (jsInterface != RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }
    RCTDeviceEventEmitter emitter = (eventName, data) -> {
      for (RCTDeviceEventEmitter listener : mJSListeners) {
        listener.emit(eventName, data);
      }
    };
    return (T) emitter;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onHostResume(Activity activity) {
    // This stub only records the activity and tells no lifecycle listeners, unlike React Native's
    // context, which also notifies them of the resume.
    mCurrentActivity = new WeakReference<>(activity);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity.get();
  }
}
