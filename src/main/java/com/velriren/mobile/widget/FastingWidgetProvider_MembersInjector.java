/*
 * Fills the renderer, resource manager, coroutine context provider and user manager fields of an
 * existing FastingWidgetProvider from four providers. injectMembers asks each provider for a value
 * in that order and assigns it through the static inject methods, which can also be called on
 * their own to set one field. The providers are kept for the injector's lifetime. Whether each
 * injectMembers call gets fresh or shared values depends on how each provider is scoped.
 */
package com.velriren.mobile.widget;

import com.velriren.mobile.widget.arc.FastingArcRenderer;
import com.velriren.mobile.widget.data.util.CoroutineContextProvider;
import com.velriren.mobile.widget.data.util.ResourceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastingWidgetProvider_MembersInjector implements MembersInjector<FastingWidgetProvider> {
  private final Provider<FastingArcRenderer> rendererProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<CoroutineContextProvider> contextProvider;

  private final Provider<UserManager> userManagerProvider;

  public FastingWidgetProvider_MembersInjector(
      Provider<FastingArcRenderer> rendererProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<CoroutineContextProvider> contextProvider,
      Provider<UserManager> userManagerProvider) {
    this.rendererProvider = rendererProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.contextProvider = contextProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Static factory matching the constructor, so callers can build an injector from four providers
   * without calling the constructor.
   */
  public static MembersInjector<FastingWidgetProvider> create(
      Provider<FastingArcRenderer> rendererProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<CoroutineContextProvider> contextProvider,
      Provider<UserManager> userManagerProvider) {
    return new FastingWidgetProvider_MembersInjector(rendererProvider, resourceManagerProvider, contextProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FastingWidgetProvider instance) {
    // Each get() runs once per injection, so one injector can fill any number of widget instances.
    injectRenderer(instance, rendererProvider.get());
    injectResourceManager(instance, resourceManagerProvider.get());
    injectContextProvider(instance, contextProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  public static void injectRenderer(FastingWidgetProvider instance,
      FastingArcRenderer renderer) {
    // Assigns the field directly, so the field must not be private and must be visible from this
    // package.
    instance.renderer = renderer;
  }

  public static void injectResourceManager(FastingWidgetProvider instance,
      ResourceManager resourceManager) {
    instance.resourceManager = resourceManager;
  }

  public static void injectContextProvider(FastingWidgetProvider instance,
      CoroutineContextProvider contextProvider) {
    instance.contextProvider = contextProvider;
  }

  public static void injectUserManager(FastingWidgetProvider instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
