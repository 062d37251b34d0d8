/*
 * Registers a single native module with React Native, an AWSKeychainMigrationModule built from the
 * React context, and contributes no view managers. Each call to createNativeModules builds a new
 * list and a new module instance.
 */
package com.velriren.common.awskeychainmigration

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class AWSKeychainMigrationPackage : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> =
            Collections.emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()

        modules.add(AWSKeychainMigrationModule(reactContext))

        return modules
    }

}
