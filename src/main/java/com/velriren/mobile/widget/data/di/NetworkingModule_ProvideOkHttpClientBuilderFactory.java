/*
 * Supplies OkHttpClient.Builder from NetworkingModule.INSTANCE with no dependencies, so create()
 * returns one shared factory kept in InstanceHolder. Each get() still calls the module and rejects
 * a null builder.
 */
package com.velriren.mobile.widget.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkingModule_ProvideOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  @Override
  public OkHttpClient.Builder get() {
    return provideOkHttpClientBuilder();
  }

  public static NetworkingModule_ProvideOkHttpClientBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient.Builder provideOkHttpClientBuilder() {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.provideOkHttpClientBuilder());
  }

  /**
   * Initialized once, on first access from create(), by the JVM's class-initialization rules.
   */
  private static final class InstanceHolder {
    private static final NetworkingModule_ProvideOkHttpClientBuilderFactory INSTANCE = new NetworkingModule_ProvideOkHttpClientBuilderFactory();
  }
}
