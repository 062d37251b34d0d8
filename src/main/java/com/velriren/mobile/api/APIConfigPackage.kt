/*
 * Hands the shared APIConfig to React Native by wrapping it in an APIConfigModule. It contributes
 * native modules only and no view managers.
 */
package com.velriren.mobile.api

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class APIConfigPackage(
  private val apiConfig: APIConfig
) : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    return Collections.emptyList()
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    // A new module is built on each call, and every one of them wraps the same APIConfig held by
    // this package.
    val modules = arrayListOf<NativeModule>()
    modules.add(APIConfigModule(apiConfig, reactContext))
    return modules
  }
}
