package com.amazonaws.mobileconnectors.cognitoidentityprovider

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore

/**
 * Internal API just used to expose package private code
 */
val CognitoUserPool.keyStore: AWSKeyValueStore get() = awsKeyValueStore
