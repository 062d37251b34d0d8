/*
 * Registers the ExtensionManager native module with React Native, contributing that one module and
 * no view managers.
 */
package com.velriren.mobile.widget.event

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class ExtensionManagerPackage : ReactPackage {
    /**
     * Each call builds a fresh ExtensionManager, with its own coroutine scope, for the given React
     * context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return mutableListOf(ExtensionManager(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return Collections.emptyList()
    }
}
