/*
 * Forwards the app id, the app name and SDK setup to FacebookSdk, and keeps one CallbackManager
 * that is created when this file's top-level members first load and is returned to every caller.
 */
package com.velriren.common.facebookwrapper

import android.content.Context
import com.facebook.CallbackManager
import com.facebook.FacebookSdk

fun setApplicationId(appId: String) = FacebookSdk.setApplicationId(appId)
fun setApplicationName(appName: String) = FacebookSdk.setApplicationName(appName)

fun initializeSDK(context: Context) = FacebookSdk.sdkInitialize(context)

private val mCallbackManager : CallbackManager = CallbackManager.Factory.create()

fun getCallbackManager() : CallbackManager {
    return mCallbackManager
}
