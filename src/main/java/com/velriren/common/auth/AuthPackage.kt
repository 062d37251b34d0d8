/*
 * Registers a single native module with React Native, an AuthModule built from the supplied
 * APIConfig and the React context, and contributes no view managers.
 */
package com.velriren.common.auth

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.velriren.mobile.api.APIConfig
import java.util.Collections

class AuthPackage(private val apiConfig: APIConfig) : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> =
        Collections.emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()

        // apiConfig is held only to be handed to the module, and each call builds a new list and a
        // new AuthModule.
        modules.add(AuthModule(apiConfig, reactContext))

        return modules
    }

}
