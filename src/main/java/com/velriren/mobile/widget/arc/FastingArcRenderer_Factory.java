/*
 * Supplies FastingArcRenderer objects, each built by newInstance from the ResourceManager the held
 * provider returns at get() time. No renderer is cached, so each get() creates a new one.
 */
package com.velriren.mobile.widget.arc;

import com.velriren.mobile.widget.data.util.ResourceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FastingArcRenderer_Factory implements Factory<FastingArcRenderer> {
  private final Provider<ResourceManager> resourceManagerProvider;

  public FastingArcRenderer_Factory(Provider<ResourceManager> resourceManagerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public FastingArcRenderer get() {
    return newInstance(resourceManagerProvider.get());
  }

  public static FastingArcRenderer_Factory create(
      Provider<ResourceManager> resourceManagerProvider) {
    return new FastingArcRenderer_Factory(resourceManagerProvider);
  }

  public static FastingArcRenderer newInstance(ResourceManager resourceManager) {
    return new FastingArcRenderer(resourceManager);
  }
}
