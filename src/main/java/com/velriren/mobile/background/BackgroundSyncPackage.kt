/*
 * Registers the app's native bridge code with React Native: no view managers, and two native
 * modules built fresh on each call with the given context.
 */
package com.velriren.mobile.background

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.velriren.wearables.LXWearablesSyncModule
import java.util.ArrayList
import java.util.Collections

class BackgroundSyncPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> = Collections.emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(BackgroundSyncModule(reactContext))
        // LXWearablesSyncModule is registered here as a bridge module in its own right, besides
        // being called directly by BackgroundSyncModule.
        modules.add(LXWearablesSyncModule(reactContext))
        return modules
    }
}
