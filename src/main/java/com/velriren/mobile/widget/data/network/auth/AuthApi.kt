package com.velriren.mobile.widget.data.network.auth

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The API's token service, which trades a refresh token for a new access token. */
interface AuthApi {
    @POST("auth/token/refresh")
    fun refreshToken(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>

    data class RefreshTokenRequest(val refreshToken: String)

    data class RefreshTokenResponse(val token: String?, val refreshToken: String?)
}
