/*
 * Settles a resend-confirmation-code promise. Success resolves with the delivery destination, or
 * null when there are no details, and failure rejects with the code from cognitoAuthErrorCode plus
 * the exception.
 */
package com.velriren.mobile.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler
import com.facebook.react.bridge.Promise

class ResendConfirmationHandler(private val promise: Promise):
    VerificationHandler {
    override fun onSuccess(verificationCodeDeliveryMedium: CognitoUserCodeDeliveryDetails?) {
        promise.resolve(verificationCodeDeliveryMedium?.destination)
    }

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }
}
