/*
 * Supplies an ApolloClient built by NetworkingModule.INSTANCE.provideApolloClient from an
 * OkHttpClient.Builder, an AuthorizationInterceptor, a TokenAuthenticator and an APIConfig. get()
 * draws one value from each of the four providers in that order and passes them on, and a null
 * client is rejected through checkNotNullFromProvides. The builder is requested again on each
 * get() rather than kept here. How the interceptor and authenticator are attached is left to the
 * module.
 */
package com.velriren.mobile.widget.data.di;

import com.apollographql.apollo.ApolloClient;
import com.velriren.mobile.api.APIConfig;
import com.velriren.mobile.widget.data.network.auth.AuthorizationInterceptor;
import com.velriren.mobile.widget.data.network.auth.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkingModule_ProvideApolloClientFactory implements Factory<ApolloClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<AuthorizationInterceptor> authorizationInterceptorProvider;

  private final Provider<TokenAuthenticator> authenticatorProvider;

  private final Provider<APIConfig> apiConfigProvider;

  public NetworkingModule_ProvideApolloClientFactory(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<AuthorizationInterceptor> authorizationInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider,
      Provider<APIConfig> apiConfigProvider) {
    this.builderProvider = builderProvider;
    this.authorizationInterceptorProvider = authorizationInterceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public ApolloClient get() {
    return provideApolloClient(builderProvider.get(), authorizationInterceptorProvider.get(), authenticatorProvider.get(), apiConfigProvider.get());
  }

  public static NetworkingModule_ProvideApolloClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<AuthorizationInterceptor> authorizationInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider,
      Provider<APIConfig> apiConfigProvider) {
    return new NetworkingModule_ProvideApolloClientFactory(builderProvider, authorizationInterceptorProvider, authenticatorProvider, apiConfigProvider);
  }

  /**
   * Static path that get() uses; callers holding ready-made dependencies can call it without any
   * providers, and still get the null check on the result.
   */
  public static ApolloClient provideApolloClient(OkHttpClient.Builder builder,
      AuthorizationInterceptor authorizationInterceptor, TokenAuthenticator authenticator,
      APIConfig apiConfig) {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.provideApolloClient(builder, authorizationInterceptor, authenticator, apiConfig));
  }
}
