/*
 * Supplies CoroutineContextProvider objects for Dagger: every get or newInstance call builds a
 * fresh one, and create returns a single factory that the static holder class builds on first use.
 */
package com.velriren.mobile.widget.data.util;

import dagger.internal.Factory;

public final class CoroutineContextProvider_Factory implements Factory<CoroutineContextProvider> {
  @Override
  public CoroutineContextProvider get() {
    return newInstance();
  }

  public static CoroutineContextProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineContextProvider newInstance() {
    return new CoroutineContextProvider();
  }

  private static final class InstanceHolder {
    private static final CoroutineContextProvider_Factory INSTANCE = new CoroutineContextProvider_Factory();
  }
}
