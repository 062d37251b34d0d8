/*
 * Supplies Handlers bound to the main thread's Looper through a reusable factory function.
 */
package com.velriren.mobile.auth

import android.os.Handler
import android.os.Looper

internal object MainLooperHandlerFactory: () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}
