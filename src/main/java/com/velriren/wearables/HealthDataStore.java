/*
 * Base for health stores: it holds the React callback context and, when syncing, the request
 * context, and leaves syncing and permission requests to subclasses.
 */
package com.velriren.wearables;

import com.facebook.react.bridge.ReadableArray;

public abstract class HealthDataStore {
  /**
   * Left null by the one-argument constructor, which the permission path uses.
   */
  public LXDataSync.EHRContext ehrContext;
  protected LXDataSync.AndroidContext androidContext;

  public HealthDataStore(LXDataSync.AndroidContext androidContext) {
    this.androidContext = androidContext;
  }

  public HealthDataStore(LXDataSync.AndroidContext androidContext, LXDataSync.EHRContext ehrContext) {
    this.androidContext = androidContext;
    this.ehrContext = ehrContext;
  }

  public abstract void syncData();

  public abstract void requestPermissions(ReadableArray types);
}
