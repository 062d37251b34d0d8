/*
 * Adapts Cognito's ForgotPasswordHandler to a React Native promise for the confirm-reset step:
 * success resolves with null, failure rejects with the exception's Cognito error code, and
 * getResetCode does nothing.
 */
package com.velriren.mobile.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import com.facebook.react.bridge.Promise

class ConfirmPasswordResetHandler(private val promise: Promise) : ForgotPasswordHandler {
    override fun onSuccess() {
        promise.resolve(null)
    }

    override fun getResetCode(continuation: ForgotPasswordContinuation?) {
        // NOOP
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }
}
