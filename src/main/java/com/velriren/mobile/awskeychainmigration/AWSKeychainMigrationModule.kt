/*
 * Exposes Cognito's token cache to JavaScript for migration: getKeychainValues finds the last user
 * for a client ID and returns that user's tokens, and clearKeychainValues wipes the store.
 */
package com.velriren.mobile.awskeychainmigration

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AWSKeychainMigrationModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Lazy, so the store opens on first use; the store name and the true flag go straight to
     * AWSKeyValueStore.
     */
    private val keyValueStore by lazy { AWSKeyValueStore(reactApplicationContext, "CognitoIdentityProviderCache", true) }

    @ReactMethod
    fun getKeychainValues(clientId: String, promise: Promise) {
        val userId = keyValueStore.get(getCognitoUserKey(clientId))
        // Every token key contains the user ID, so without a last user nothing can be looked up
        // and the promise resolves with null.
        if (userId != null) {
            promise.resolve(Arguments.makeNativeMap(mapOf(
                "idToken" to keyValueStore.get(getCognitoIdTokenKey(clientId, userId)),
                "accessToken" to keyValueStore.get(getCognitoAccessTokenKey(clientId, userId)),
                "refreshToken" to keyValueStore.get(getCognitoRefreshTokenKey(clientId, userId)),
            )))
        } else {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun clearKeychainValues(promise: Promise) {
        // Clears the whole store, not only the entries for one client ID.
        keyValueStore.clear()
        promise.resolve(null)
    }

    override fun getName(): String {
        return "AWSKeychainMigration"
    }

    override fun hasConstants(): Boolean {
        return false
    }

    override fun initialize() {}

    override fun onCatalystInstanceDestroy() {}
}
