/*
 * These extension functions read and write the user pool's key store directly, using key names
 * built by the private helpers at the end. They can inject tokens, check the signed-in state,
 * clear it, and read the username. Keys are scoped by the pool's client ID, and token keys also by
 * user ID.
 */
package com.velriren.mobile.auth

import android.content.Context
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.keyStore
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken

/**
 * The tokens are stored under the same keys that isCurrentUserSignedIn and usernameFromToken read.
 */
fun CognitoUserPool.injectUserCredentials(context: Context, userId: String, accessToken: String, refreshToken: String, idToken: String) {
  keyStore.put(userId.getCognitoRefreshTokenKey(clientId), refreshToken)
  keyStore.put(userId.getCognitoIdTokenKey(clientId), idToken)
  keyStore.put(userId.getCognitoAccessTokenKey(clientId), accessToken)
  keyStore.put(clientId.getCognitoUserKey(), userId)
}

/**
 * Needs only a non-blank user ID and some last-user entry. It does not check that the entry names
 * this user or that any token exists.
 */
fun CognitoUser.isValid(context: Context, userPool: CognitoUserPool): Boolean {
  val userValid = !userId.isNullOrBlank()
  val clientId = userPool.clientId

  // Ensure the last authenticated user entry exists
  val userKeyExists = userPool.keyStore.contains(clientId.getCognitoUserKey())

  return userValid && userKeyExists
}

/**
 * Stricter than isValid, because it also requires a stored refresh token for this user ID.
 */
fun CognitoUser.isCurrentUserSignedIn(context: Context, userPool: CognitoUserPool): Boolean {
  val userValid = !userId.isNullOrBlank()
  val clientId = userPool.clientId

  // Ensure both the refresh token and the username exists
  val userKeyExists = userPool.keyStore.contains(clientId.getCognitoUserKey())
  val keyStore = userPool.keyStore

  return userValid && userKeyExists && keyStore.contains(userId.getCognitoRefreshTokenKey(clientId))
}

/**
 * Removing the last-user entry makes both isValid and isCurrentUserSignedIn return false
 * afterwards.
 */
fun CognitoUser.signOutBetter(context: Context, userPool: CognitoUserPool) {
  signOut()
  val clientId = userPool.clientId
  val keyStore = userPool.keyStore
  val lastAuthUserKey = clientId.getCognitoUserKey()

  if(keyStore.contains(lastAuthUserKey)) {
    keyStore.remove(lastAuthUserKey)
  }
}

fun CognitoUser.usernameFromToken(userPool: CognitoUserPool): String {
  val store = userPool.keyStore
  val clientId = userPool.clientId
  val rawToken = store.get(userId.getCognitoAccessTokenKey(clientId))
  val username = try {
    CognitoAccessToken(rawToken).username
  } catch (e: CognitoInternalErrorException) {
    // This exception gets thrown when it fails to decode the token
    userPool.currentUser.userId
  }
  return username
}

/**
 * Non-service exceptions and service exceptions without an error code both map to the same
 * fallback code.
 */
fun Exception.cognitoAuthErrorCode(): String = if (this is AmazonServiceException) {
  errorCode ?: "UnknownAuthorizationErrorException"
} else {
  "UnknownAuthorizationErrorException"
}

/**
 * For example, client "abc" and user "u1" give "CognitoIdentityProvider.abc.u1.refreshToken" and
 * the last-user key "CognitoIdentityProvider.abc.LastAuthUser".
 */
private fun String.getCognitoUserKey() = "CognitoIdentityProvider.${this}.LastAuthUser"
private fun String.getCognitoRefreshTokenKey(clientId: String) = "CognitoIdentityProvider.$clientId.${this}.refreshToken"
private fun String.getCognitoIdTokenKey(clientId: String) = "CognitoIdentityProvider.$clientId.${this}.idToken"
private fun String.getCognitoAccessTokenKey(clientId: String) = "CognitoIdentityProvider.$clientId.${this}.accessToken"
