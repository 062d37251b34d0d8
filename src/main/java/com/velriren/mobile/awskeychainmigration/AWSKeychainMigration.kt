/*
 * Builds the key names Cognito's cache uses for the last signed-in user and for that user's
 * tokens.
 */
package com.velriren.mobile.awskeychainmigration

internal fun getCognitoUserKey(clientId: String) =
    "CognitoIdentityProvider.$clientId.LastAuthUser"

/**
 * For clientId "abc" and userId "u1" this gives "CognitoIdentityProvider.abc.u1.refreshToken".
 */
internal fun getCognitoRefreshTokenKey(clientId: String, userId: String) =
    "CognitoIdentityProvider.$clientId.$userId.refreshToken"

internal fun getCognitoIdTokenKey(clientId: String, userId: String) =
    "CognitoIdentityProvider.$clientId.$userId.idToken"

internal fun getCognitoAccessTokenKey(clientId: String, userId: String) =
    "CognitoIdentityProvider.$clientId.$userId.accessToken"
