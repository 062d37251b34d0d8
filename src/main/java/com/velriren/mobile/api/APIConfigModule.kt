/*
 * Exposes APIConfig to React Native JavaScript as "APIConfig". It provides the environment as a
 * constant, fixed when the module is built, and a method that switches the environment and ends
 * the process.
 */
package com.velriren.mobile.api

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class APIConfigModule(
  private val apiConfig: APIConfig,
  reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return "APIConfig"
  }

  override fun hasConstants() = true

  override fun getConstants(): Map<String, Any?> {
    return hashMapOf<String, Any?>(
      "environment" to apiConfig.environment
    )
  }

  @ReactMethod
  fun toggleEnvironment() {
    apiConfig.toggleEnvironment()
  }
}
