/*
 * Builds EventEmitter objects for Dagger from a Context provider. Each create call makes a new
 * factory, and each get asks the provider for a Context before building a new emitter.
 */
package com.velriren.mobile.widget.event;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventEmitter_Factory implements Factory<EventEmitter> {
  private final Provider<Context> contextProvider;

  public EventEmitter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EventEmitter get() {
    return newInstance(contextProvider.get());
  }

  public static EventEmitter_Factory create(Provider<Context> contextProvider) {
    return new EventEmitter_Factory(contextProvider);
  }

  public static EventEmitter newInstance(Context context) {
    return new EventEmitter(context);
  }
}
