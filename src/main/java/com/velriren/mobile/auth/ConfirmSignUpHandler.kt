/*
 * Settles a React Native promise for confirming sign-up: resolves with null on success, rejects
 * with the exception's Cognito error code on failure.
 */
package com.velriren.mobile.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.facebook.react.bridge.Promise

class ConfirmSignUpHandler(private val promise: Promise) : GenericHandler {
    override fun onSuccess() {
        promise.resolve(null)
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }
}
