package com.velriren.common.auth

import android.content.Context
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.keyStore
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken

/**
 * Injects user credentials into a [CognitoUserPool].
 *
 * WARNING! THIS IS DANGEROUS! DO NOT DO THIS UNLESS YOU'RE PUTTING IN VALID USER CREDENTIALS!
 *
 * @param context A valid [Context].
 * @param userId The cognito id of the user we're injecting credentials for.
 * @param accessToken The active access token.
 * @param refreshToken The active refresh token.
 * @param idToken The active id token.
 */
fun CognitoUserPool.injectUserCredentials(context: Context,
                                          userId: String,
                                          accessToken: String,
                                          refreshToken: String,
                                          idToken: String) {
  // Keys follow "CognitoIdentityProvider.<clientId>.<userId>.<token>"; with clientId "abc" and
  // userId "u1" this one is "CognitoIdentityProvider.abc.u1.refreshToken".
  keyStore.put(getCognitoRefreshTokenKey(clientId, userId), refreshToken)
  keyStore.put(getCognitoIdTokenKey(clientId, userId), idToken)
  keyStore.put(getCognitoAccessTokenKey(clientId, userId), accessToken)
  // The LastAuthUser entry is what isValid and isCurrentUserSignedIn test for, so it is written
  // after the tokens it points to.
  keyStore.put(getCognitoUserKey(clientId), userId)
}

/**
 * Is this [CognitoUser] valid?
 */
fun CognitoUser.isValid(context: Context, userPool: CognitoUserPool): Boolean =
        userId.isNullOrBlank()
                .not()
                .and(userPool.keyStore.contains(getCognitoUserKey(userPool.clientId)))

/**
 * Is the user signed in?
 *
 * The user is considered signed in when a last auth user and a refresh token
 * are stored for this user.
 */
fun CognitoUser.isCurrentUserSignedIn(context: Context, userPool: CognitoUserPool): Boolean =
        userId.isNullOrBlank()
                .not()
                .and(userPool
                        .keyStore
                        .contains(getCognitoUserKey(userPool.clientId)))
                .let {
                  // The refresh-token lookup only runs when the LastAuthUser entry exists; a
                  // stored token alone does not count as signed in.
                  it && userPool.keyStore.contains(getCognitoRefreshTokenKey(userPool.clientId, userId))
                }

/**
 * Signs out the current user.
 */
fun CognitoUser.signOutBetter(context: Context, userPool: CognitoUserPool) {
  // Dropping LastAuthUser afterwards makes isValid and isCurrentUserSignedIn return false for this
  // pool; the token entries are left in place.
  signOut()

  with (userPool.keyStore) {
    // Removal only runs when the entry exists, so signing out twice is a no-op here.
    contains(getCognitoUserKey(userPool.clientId)).also {
      if (it) {
        remove(getCognitoUserKey(userPool.clientId))
      }
    }
  }
}

/**
 * Gets the username from the stored access token, or the current user's userId
 * as a fallback in the case that the token could not be decoded.
 */
@Throws(Exception::class)
fun CognitoUser.usernameFromToken(userPool: CognitoUserPool): String =
        userPool
                .keyStore
                .run {
                  // Only CognitoInternalErrorException falls back; any other failure reaches the
                  // caller.
                  try {
                    CognitoAccessToken(
                            get(
                                    getCognitoAccessTokenKey(userPool.clientId, userId)
                            )
                    ).username
                  } catch (e: CognitoInternalErrorException) {
                    // The fallback reads the pool's current user, which need not be this user.
                    userPool.currentUser.userId
                  }
                }

/**
 * Gets the cognito auth error code or a default.
 */
fun Exception.cognitoAuthErrorCode() =
        when (this) {
          is AmazonServiceException -> errorCode
          else -> "UnknownAuthorizationErrorException"
        } ?: "UnknownAuthorizationErrorException"

/**
 * Per client, not per user: with clientId "abc" this is
 * "CognitoIdentityProvider.abc.LastAuthUser".
 */
private fun getCognitoUserKey(clientId: String) = "CognitoIdentityProvider." +
        "${clientId}.LastAuthUser"

private fun getCognitoRefreshTokenKey(clientId: String,
                                      userId: String) = "CognitoIdentityProvider." +
        "$clientId.$userId.refreshToken"

private fun getCognitoIdTokenKey(clientId: String, userId: String) = "CognitoIdentityProvider." +
        "$clientId.$userId.idToken"

private fun getCognitoAccessTokenKey(clientId: String,
                                     userId: String) = "CognitoIdentityProvider." +
        "$clientId.$userId.accessToken"
