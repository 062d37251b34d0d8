/*
 * Turns Cognito authentication callbacks into one resolved promise that describes the sign-in
 * state. Every outcome that settles the promise resolves it with a map carrying the same keys:
 * isSignedIn, token, idToken, refreshToken and tokenExpiration. The promise is never rejected; a
 * failure is reported as isSignedIn false. The MFA and challenge callbacks do nothing, so in those
 * cases this handler leaves the promise unsettled.
 */
package com.velriren.common.auth

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import java.io.PrintWriter
import java.io.StringWriter

class IsSignedInHandler internal constructor(private val promise: Promise) :
        AuthenticationHandler {

    override fun onSuccess(userSession: CognitoUserSession?, newDevice: CognitoDevice?) {
        val result = Arguments.createMap()
        result.putBoolean("isSignedIn", true)
        // token and idToken fall back to an empty string when the session or token is null, while
        // refreshToken is passed through and may be null.
        result.putString("token", userSession?.accessToken?.jwtToken ?: "")
        result.putString("idToken", userSession?.idToken?.jwtToken ?: "")
        result.putString("refreshToken", userSession?.refreshToken?.token)
        // The id token's expiry in epoch milliseconds is sent as a double because the bridge map
        // has no long setter, and it is 0.0 when absent.
        result.putDouble("tokenExpiration", userSession?.idToken?.expiration?.time?.toDouble() ?: 0.0)
        promise.resolve(result)
    }

    /**
     * Resolves instead of rejecting, so the caller sees a signed-out result with the error's class
     * name, message and stack attached.
     */
    override fun onFailure(exception: Exception?) {
        val result = Arguments.createMap()
        result.putBoolean("isSignedIn", false)
        result.putString("token", null)
        result.putString("idToken", null)
        result.putString("refreshToken", null)
        result.putDouble("tokenExpiration", 0.0)
        result.putString("errorType", exception?.javaClass?.name)
        result.putString("errorMessage", exception?.message)
        val stackTraceWriter = StringWriter()
        // With a null exception nothing is printed, so errorStack is an empty string.
        exception?.printStackTrace(PrintWriter(stackTraceWriter))
        result.putString("errorStack", stackTraceWriter.toString())
        promise.resolve(result)
    }

    /**
     * Cognito asks for credentials when no usable session exists. The continuation is not used,
     * and the user ID is reported as expiredSessionUserId.
     */
    override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation?, userId: String?) {
        val result = Arguments.createMap()
        result.putBoolean("isSignedIn", false)
        result.putString("token", null)
        result.putString("idToken", null)
        result.putString("refreshToken", null)
        result.putDouble("tokenExpiration", 0.0)
        result.putString("expiredSessionUserId", userId)
        promise.resolve(result)
    }

    override fun getMFACode(continuation: MultiFactorAuthenticationContinuation?) {
        // MFA is not supported
    }

    override fun authenticationChallenge(continuation: ChallengeContinuation?) {
        // Challenges are not supported
    }

}
