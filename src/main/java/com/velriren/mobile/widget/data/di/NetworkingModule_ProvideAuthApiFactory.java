/*
 * Supplies AuthApi by passing an OkHttpClient.Builder and an APIConfig from its two providers to
 * NetworkingModule.INSTANCE.provideAuthApi. If the module returns null, checkNotNullFromProvides
 * throws at once. Unlike the ApolloClient factory, no AuthorizationInterceptor or
 * TokenAuthenticator is passed, so only the builder and configuration reach the module here.
 */
package com.velriren.mobile.widget.data.di;

import com.velriren.mobile.api.APIConfig;
import com.velriren.mobile.widget.data.network.auth.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkingModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<APIConfig> apiConfigProvider;

  public NetworkingModule_ProvideAuthApiFactory(Provider<OkHttpClient.Builder> builderProvider,
      Provider<APIConfig> apiConfigProvider) {
    this.builderProvider = builderProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(builderProvider.get(), apiConfigProvider.get());
  }

  public static NetworkingModule_ProvideAuthApiFactory create(
      Provider<OkHttpClient.Builder> builderProvider, Provider<APIConfig> apiConfigProvider) {
    return new NetworkingModule_ProvideAuthApiFactory(builderProvider, apiConfigProvider);
  }

  public static AuthApi provideAuthApi(OkHttpClient.Builder builder, APIConfig apiConfig) {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.provideAuthApi(builder, apiConfig));
  }
}
