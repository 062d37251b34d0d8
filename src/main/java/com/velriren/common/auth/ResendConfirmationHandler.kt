/*
 * Bridges a Cognito verification-code callback to a React Native Promise, resolving with where the
 * code was sent or rejecting with the exception.
 */
package com.velriren.common.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler
import com.facebook.react.bridge.Promise

class ResendConfirmationHandler internal constructor(private val promise: Promise) :
        VerificationHandler {

    override fun onSuccess(verificationCodeDeliveryMedium: CognitoUserCodeDeliveryDetails?) {
        // This is null when no delivery details arrive, and the promise then resolves with null.
        val contactPoint = verificationCodeDeliveryMedium?.destination
        promise.resolve(contactPoint)
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }

}
