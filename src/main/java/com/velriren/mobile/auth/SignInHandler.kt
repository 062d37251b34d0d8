package com.velriren.mobile.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

/**
 * password is given to Cognito whenever it asks for authentication details.
 */
class SignInHandler(
    private val promise: Promise,
    private val module: AuthModule,
    private val password: String?
) : AuthenticationHandler {

    /*
        If the following conditions are met, we will need to ask for a MFA code. We are not currently using any of these options.

         1. "Multi-factor authentication (MFA) and verification" is set to required.
         2. Device tracking is enabled.

         We will need to implement this if any of the above conditions are met.
     */

    override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
        // Only a valid session starts token refresh and reports SignedIn; an invalid one rejects
        // with the error code a NotAuthorizedException maps to.
        if (userSession.isValid) {
            // Refresh starts before the promise resolves.
            module.beginRefreshingToken(userSession)

            val returnValue = Arguments.createMap()
            returnValue.putString("state", "SignedIn")
            returnValue.putString("userId", userSession.username)
            promise.resolve(returnValue)
        } else {
            val e = NotAuthorizedException("Invalid session")
            promise.reject(e.cognitoAuthErrorCode(), e)
        }
    }

    override fun getAuthenticationDetails(
        continuation: AuthenticationContinuation,
        userID: String?
    ) {
        // No validation data is sent; the user id is the one Cognito passed in.
        val authDetails = AuthenticationDetails(userID, password, HashMap<String, String?>())

        continuation.setAuthenticationDetails(authDetails)
        // Resumes sign-in; the outcome arrives at onSuccess or onFailure.
        continuation.continueTask()
    }

    // We don't use that
    override fun authenticationChallenge(continuation: ChallengeContinuation) {}

    // We don't use that
    override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {}

    override fun onFailure(exception: Exception?) {
        promise.reject(exception?.cognitoAuthErrorCode(), exception)
    }
}
