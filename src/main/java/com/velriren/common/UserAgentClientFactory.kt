package com.velriren.common

import android.os.Build
import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.OkHttpClientProvider
import okhttp3.OkHttpClient

/** Makes React Native's HTTP clients send a User-Agent that names the app, its version and its build. */
class UserAgentClientFactory(
    private val appName: String,
    private val version: String,
    private val build: String
) : OkHttpClientFactory {

    val userAgent = "$appName/$version ($build; Android ${Build.VERSION.RELEASE})"

    override fun createNewNetworkModuleClient(): OkHttpClient =
        OkHttpClientProvider.createClientBuilder()
            .addNetworkInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
            }
            .build()
}
