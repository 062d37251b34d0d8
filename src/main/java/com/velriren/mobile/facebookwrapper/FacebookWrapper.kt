/*
 * Thin top-level wrappers over FacebookSdk setup calls, plus one CallbackManager created when this
 * file's class loads, so every getCallbackManager caller shares the same instance.
 */
package com.velriren.mobile.facebookwrapper

import android.content.Context
import com.facebook.CallbackManager
import com.facebook.FacebookSdk

private val mCallbackManager = CallbackManager.Factory.create();

fun setApplicationId(appId: String) {
    FacebookSdk.setApplicationId(appId)
}

fun setApplicationName(appName: String) {
    FacebookSdk.setApplicationName(appName)
}

fun initializeSDK(context: Context) {
    FacebookSdk.sdkInitialize(context)
}


fun getCallbackManager(): CallbackManager {
    return mCallbackManager
}
