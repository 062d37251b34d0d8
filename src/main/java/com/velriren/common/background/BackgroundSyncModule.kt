/*
 * Exposes one React Native method that turns JavaScript arguments into LXDataSync contexts and
 * passes them to LXWearablesSyncModule.syncData, with the sync window ending at the moment of the
 * call.
 */
package com.velriren.common.background

import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.velriren.wearables.LXDataSync
import com.velriren.wearables.LXWearablesSyncModule
import java.time.Instant

class BackgroundSyncModule (reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module by the returned name, so renaming it breaks callers on that
     * side.
     */
    override fun getName(): String {
        return "BackgroundSync"
    }

    @ReactMethod fun startBackgroundSync(ehrType : String,
                                         lastSync : String,
                                         typesToSync: ReadableMap,
                                         onSuccess : Callback,
                                         onFailure: Callback) {
        // lastSync must be ISO-8601 instant text; otherwise Instant.parse throws
        // DateTimeParseException before syncData is reached.
        val endDate: Instant = Instant.now()
        Log.d("BackgroundSync", onSuccess.toString())
        reactApplicationContext.let{
            LXWearablesSyncModule.syncData(LXDataSync.AndroidContext(it, onSuccess, onFailure), LXDataSync.EHRContext(ehrType, Instant.parse(lastSync), endDate, typesToSync))
        }
    }

}
