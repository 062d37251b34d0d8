/*
 * Exposes to JavaScript, under the name AWSKeychainMigration, read and clear access to the
 * key-value store where the Cognito SDK caches its last user and tokens. getKeychainValues first
 * looks up the last user for a client ID, and only when one is found does it read that user's
 * three tokens. clearKeychainValues wipes the store.
 */
package com.velriren.common.awskeychainmigration

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AWSKeychainMigrationModule(reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {

    // get access to AWS key-value storage used by Cognito SDK
    private val keyValueStore by lazy {
        // Opened on first use, so creating the module does not touch storage, and the name must
        // match the cache the Cognito SDK writes.
        return@lazy AWSKeyValueStore(reactApplicationContext, "CognitoIdentityProviderCache", true)
    }

    override fun getName() = "AWSKeychainMigration"

    override fun hasConstants() = false

    override fun initialize() {}

    override fun onCatalystInstanceDestroy() {}

    @ReactMethod
    fun getKeychainValues(clientId: String, promise: Promise) {
        val cognitoUserId = keyValueStore.get(getCognitoUserKey(clientId));
        // With no last user recorded, the promise resolves with null rather than rejecting.
        if (cognitoUserId != null) {
            // A token missing from the store comes back as a null value under its key.
            val params = mapOf<String, String?>(
                "idToken" to keyValueStore.get(getCognitoIdTokenKey(clientId, cognitoUserId)),
                "accessToken" to keyValueStore.get(getCognitoAccessTokenKey(clientId, cognitoUserId)),
                "refreshToken" to keyValueStore.get(getCognitoRefreshTokenKey(clientId, cognitoUserId))
            )
            promise.resolve(Arguments.makeNativeMap(params))
        } else {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun clearKeychainValues(promise: Promise) {
        // Removes every entry in this store for all client IDs, not only one.
        keyValueStore.clear()
        promise.resolve(null)
    }

}
