/*
 * Exposes a React Native module named BackgroundSync with one bridge method that packs the
 * JavaScript arguments into two context objects and hands them to LXWearablesSyncModule.syncData.
 * The success and failure callbacks pass straight into that call, so it decides how results are
 * reported.
 */
package com.velriren.mobile.background

import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.velriren.wearables.LXDataSync
import com.velriren.wearables.LXWearablesSyncModule
import java.time.Instant

class BackgroundSyncModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "BackgroundSync"
    }

    @ReactMethod
    fun startBackgroundSync(
        ehrType: String,
        lastSync: String,
        typesToSync: ReadableMap,
        onSuccess: Callback,
        onFailure: Callback
    ) {
        val now = Instant.now()

        Log.d("BackgroundSync", onSuccess.toString())

        val androidContext = LXDataSync.AndroidContext(reactApplicationContext, onSuccess, onFailure)
        // lastSync must be ISO-8601 instant text; a malformed value throws DateTimeParseException
        // here, before syncData runs, so neither callback is invoked.
        val ehrContext = LXDataSync.EHRContext(ehrType, Instant.parse(lastSync), now, typesToSync)

        LXWearablesSyncModule.syncData(androidContext, ehrContext)
    }
}
