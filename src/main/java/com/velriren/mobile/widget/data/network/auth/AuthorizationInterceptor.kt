/*
 * Reads the token from preferences on every request, so a token stored later, such as by a
 * refresh, is used by the next call. The header value is Bearer followed by the token.
 */
package com.velriren.mobile.widget.data.network.auth

import com.velriren.mobile.widget.data.util.PreferencesManager
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the signed-in user's token with each API request. */
class AuthorizationInterceptor @Inject constructor(
    private val preferences: PreferencesManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a stored token, the request is sent unchanged.
        val token = preferences.token ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder().header(AUTHORIZATION, "Bearer $token").build()
        )
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
