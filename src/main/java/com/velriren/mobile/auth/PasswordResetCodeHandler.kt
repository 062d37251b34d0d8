/*
 * Adapts Cognito's forgot-password callbacks to one React Native Promise: a reset-code request
 * resolves with delivery details, a completed reset resolves with null, and a failure rejects.
 */
package com.velriren.mobile.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

class PasswordResetCodeHandler(private val promise: Promise): ForgotPasswordHandler {
    override fun onSuccess() {
        promise.resolve(null)
    }

    /**
     * Resolves with {deliveryDetails: {type, destination}}, and either field becomes "unknown"
     * when the continuation or its parameters are null; the continuation is not kept or continued
     * here.
     */
    override fun getResetCode(continuation: ForgotPasswordContinuation?) {
        val deliveryDetails = Arguments.createMap()
            deliveryDetails.putString("type", continuation?.parameters?.attributeName ?: "unknown")
            deliveryDetails.putString("destination", continuation?.parameters?.destination ?: "unknown")
        val returnObject = Arguments.createMap()
            returnObject.putMap("deliveryDetails", deliveryDetails)
        promise.resolve(returnObject)
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }
}
