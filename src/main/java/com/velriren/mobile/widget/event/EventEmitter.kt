/*
 * Sends a named event with a map of arguments to the React Native JavaScript side through the
 * device event emitter of the current React context. As a singleton it holds only the application
 * context, and each call looks up the React instance again.
 */
package com.velriren.mobile.widget.event

import android.content.Context
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventEmitter @Inject constructor(
  @ApplicationContext private val context: Context
) {

  companion object {
    const val EXTENSION_EVENT_LISTENER = "extension-events"
  }

  fun emit(event: String, args: WritableMap) {
    val appContext = context.applicationContext
    // Returns without sending when the app is not a ReactApplication; a null host, instance
    // manager or React context further down also drops the event silently.
    val reactApplication = appContext as? ReactApplication ?: return
    val reactContext = reactApplication.reactNativeHost?.reactInstanceManager?.currentReactContext
    reactContext
      ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      ?.emit(event, args)
  }
}
