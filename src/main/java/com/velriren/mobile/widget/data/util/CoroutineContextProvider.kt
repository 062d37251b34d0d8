/*
 * Hands out the main, IO and default coroutine dispatchers as lazily resolved contexts from one
 * injected singleton shared by all its consumers.
 */
package com.velriren.mobile.widget.data.util

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

@Singleton
class CoroutineContextProvider @Inject constructor() {
    val main: CoroutineContext by lazy { Dispatchers.Main }
    val io: CoroutineContext by lazy { Dispatchers.IO }
    val default: CoroutineContext by lazy { Dispatchers.Default }
}
