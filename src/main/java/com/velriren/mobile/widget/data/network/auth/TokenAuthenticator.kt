/*
 * OkHttp calls authenticate after a 401 response. Returning null gives up and passes the 401 on,
 * while returning a request retries it.
 */
package com.velriren.mobile.widget.data.network.auth

import com.velriren.mobile.widget.data.util.PreferencesManager
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/** On a 401, trades the stored refresh token for a new token, stores it and retries the request once. */
class TokenAuthenticator @Inject constructor(
    private val preferences: PreferencesManager,
    private val authApi: AuthApi
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // A prior response means this request is already a retry, so a second 401 gets no second
        // refresh.
        if (response.priorResponse != null) return null
        val refreshToken = preferences.refreshToken ?: return null
        val refreshed = try {
            authApi.refreshToken(AuthApi.RefreshTokenRequest(refreshToken)).execute().body()
        } catch (e: Exception) {
            null
        }
        val token = refreshed?.token ?: return null
        preferences.token = token
        // If no new refresh token is returned, the stored one is kept.
        refreshed.refreshToken?.let { preferences.refreshToken = it }
        return response.request.newBuilder()
            .header(AuthorizationInterceptor.AUTHORIZATION, "Bearer $token")
            .build()
    }
}
