/*
 * Builds UserManager instances from five providers: context, user repository, preferences manager,
 * event emitter and coroutine context provider. create() and the constructor only store the
 * providers. get() pulls one value from each and passes them to newInstance, which calls the
 * UserManager constructor in that parameter order. Nothing is cached here, so each get() returns a
 * new UserManager; any sharing depends on the scope wrapped around this factory.
 */
package com.velriren.mobile.widget;

import android.content.Context;

import com.velriren.mobile.widget.data.repository.UserRepository;
import com.velriren.mobile.widget.data.util.CoroutineContextProvider;
import com.velriren.mobile.widget.data.util.PreferencesManager;
import com.velriren.mobile.widget.event.EventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesProvider;

  private final Provider<EventEmitter> eventEmitterProvider;

  private final Provider<CoroutineContextProvider> coroutineContextProvider;

  public UserManager_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> repositoryProvider, Provider<PreferencesManager> preferencesProvider,
      Provider<EventEmitter> eventEmitterProvider,
      Provider<CoroutineContextProvider> coroutineContextProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.coroutineContextProvider = coroutineContextProvider;
  }

  @Override
  public UserManager get() {
    // Provider values are requested in constructor order, and a provider that throws stops
    // creation before any UserManager exists.
    return newInstance(contextProvider.get(), repositoryProvider.get(), preferencesProvider.get(), eventEmitterProvider.get(), coroutineContextProvider.get());
  }

  public static UserManager_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> repositoryProvider, Provider<PreferencesManager> preferencesProvider,
      Provider<EventEmitter> eventEmitterProvider,
      Provider<CoroutineContextProvider> coroutineContextProvider) {
    return new UserManager_Factory(contextProvider, repositoryProvider, preferencesProvider, eventEmitterProvider, coroutineContextProvider);
  }

  /**
   * Builds a UserManager directly from explicit dependencies, with no providers involved.
   */
  public static UserManager newInstance(Context context, UserRepository repository,
      PreferencesManager preferencesManager, EventEmitter eventEmitter,
      CoroutineContextProvider coroutineContextProvider) {
    return new UserManager(context, repository, preferencesManager, eventEmitter, coroutineContextProvider);
  }
}
