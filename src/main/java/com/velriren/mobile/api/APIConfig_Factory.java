/*
 * Supplies APIConfig objects for dependency injection. get() reads a Context from the held
 * provider on every call and passes it to newInstance, so each call builds a new APIConfig.
 */
package com.velriren.mobile.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIConfig_Factory implements Factory<APIConfig> {
  private final Provider<Context> contextProvider;

  public APIConfig_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public APIConfig get() {
    return newInstance(contextProvider.get());
  }

  public static APIConfig_Factory create(Provider<Context> contextProvider) {
    return new APIConfig_Factory(contextProvider);
  }

  public static APIConfig newInstance(Context context) {
    return new APIConfig(context);
  }
}
