/*
 * Registers the auth native module with React Native and passes the shared APIConfig into each
 * AuthModule it creates; it adds no view managers.
 */
package com.velriren.mobile.auth

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.velriren.mobile.api.APIConfig

class AuthPackage(private val apiConfig: APIConfig): ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new AuthModule bound to the given context.
        return listOf(AuthModule(apiConfig, reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }
}
