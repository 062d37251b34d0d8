/*
 * An abstract HealthDataStore subtype with no members of its own; both constructors pass their
 * contexts straight to the base class.
 */
package com.velriren.wearables;

public abstract class AsyncHealthDataStore extends HealthDataStore {
  public AsyncHealthDataStore(LXDataSync.AndroidContext androidContext) {
    super(androidContext);
  }

  public AsyncHealthDataStore(LXDataSync.AndroidContext androidContext, LXDataSync.EHRContext ehrContext) {
    super(androidContext, ehrContext);
  }
}
