/*
 * Supplies PassphraseManager objects for Dagger: get and newInstance each build a new one with the
 * no-argument constructor, while create always returns one shared factory.
 */
package com.velriren.mobile.widget.data.room.util;

import dagger.internal.Factory;

public final class PassphraseManager_Factory implements Factory<PassphraseManager> {
  @Override
  public PassphraseManager get() {
    return newInstance();
  }

  public static PassphraseManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PassphraseManager newInstance() {
    return new PassphraseManager();
  }

  private static final class InstanceHolder {
    private static final PassphraseManager_Factory INSTANCE = new PassphraseManager_Factory();
  }
}
