/*
 * Registers the keychain-migration module with React Native; like the auth package, it supplies
 * one native module per call and no view managers.
 */
package com.velriren.mobile.awskeychainmigration

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class AWSKeychainMigrationPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new module, and each module opens its own lazy store.
        return listOf(AWSKeychainMigrationModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }
}
