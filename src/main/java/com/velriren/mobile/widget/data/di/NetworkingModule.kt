/*
 * Builds two network clients. One is an Apollo GraphQL client whose OkHttp client adds an
 * authorization interceptor and a token authenticator; the other is a Retrofit AuthApi with a Gson
 * converter. Both start from one singleton OkHttpClient.Builder, so anything added to that builder
 * before a build call carries into the client it builds.
 */
package com.velriren.mobile.widget.data.di

import com.apollographql.apollo.ApolloClient
import com.velriren.graphql.type.CustomType
import com.velriren.mobile.api.APIConfig
import com.velriren.mobile.widget.data.network.auth.AuthApi
import com.velriren.mobile.widget.data.network.auth.AuthorizationInterceptor
import com.velriren.mobile.widget.data.network.auth.TokenAuthenticator
import com.velriren.mobile.widget.data.util.DateUtil

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkingModule {

    @Provides
    @Singleton
    fun provideApolloClient(
        builder: OkHttpClient.Builder,
        authorizationInterceptor: AuthorizationInterceptor,
        authenticator: TokenAuthenticator,
        apiConfig: APIConfig
    ): ApolloClient {
        // OkHttp consults the authenticator when a response is an authentication challenge such as
        // 401, while the interceptor runs on every request.
        val okHttpClient =
            builder.addInterceptor(authorizationInterceptor)
                .authenticator(authenticator)
                .build()

        return ApolloClient.builder()
            .serverUrl(apiConfig.apiGraphQLUrl)
            .addCustomTypeAdapter(CustomType.DATE, DateUtil.dateAdapter)
            .okHttpClient(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideAuthApi(
        builder: OkHttpClient.Builder,
        apiConfig: APIConfig
    ): AuthApi {
        // No interceptor or authenticator is added here; this client gets whatever the shared
        // builder already holds.
        val okHttpClient =
            builder.build()

        return Retrofit.Builder()
            .baseUrl(apiConfig.apiBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthApi::class.java)
    }

    @Provides
    @Singleton
    fun provideOkHttpClientBuilder() = OkHttpClient.Builder()
}
