/*
 * Settles a sign-up promise from Cognito's callbacks. Success resolves with null and discards the
 * user and result, and failure rejects with the code from cognitoAuthErrorCode and the exception.
 */
package com.velriren.common.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import com.facebook.react.bridge.Promise

class UserSignUpHandler internal constructor(private val promise: Promise) :
        SignUpHandler {

    override fun onSuccess(user: CognitoUser, signUpResult: SignUpResult?) {
        promise.resolve(null)
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }

}
