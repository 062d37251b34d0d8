/*
 * Builds the key strings used to read cached Cognito entries: the last signed-in user per client
 * ID, and each token per client ID and user. For client "abc" and user "u1" the refresh key is
 * CognitoIdentityProvider.abc.u1.refreshToken.
 */
package com.velriren.common.awskeychainmigration

internal fun getCognitoUserKey(clientId: String): String {
    return "CognitoIdentityProvider.$clientId.LastAuthUser"
}

internal fun getCognitoRefreshTokenKey(clientId: String, cognitoUserId: String): String {
    return "CognitoIdentityProvider.$clientId.$cognitoUserId.refreshToken"
}

internal fun getCognitoIdTokenKey(clientId: String, cognitoUserId: String): String {
    return "CognitoIdentityProvider.$clientId.$cognitoUserId.idToken"
}

internal fun getCognitoAccessTokenKey(clientId: String, cognitoUserId: String): String {
    return "CognitoIdentityProvider.$clientId.$cognitoUserId.accessToken"
}
