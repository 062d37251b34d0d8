/*
 * Holds the two argument bundles passed to health stores. AndroidContext carries the React context
 * with its success and failure callbacks, and EHRContext names the store type, the time window,
 * and the data types to read with their extra properties.
 */
package com.velriren.wearables;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;

public class LXDataSync {
  public static class AndroidContext {
    public ReactApplicationContext context;
    public Callback onSuccess;
    public Callback onFailure;

    public AndroidContext(ReactApplicationContext context, Callback onSuccess, Callback onFailure) {
      this.context = context;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
    }
  }

  public static class EHRContext {
    public String ehrType;
    public Instant start;
    public Instant end;
    public HashMap<String, ArrayList<String>> typesToSync;

    @SuppressWarnings("unchecked")
    public EHRContext(String type, Instant start, Instant end, ReadableMap typesToSync) {
      this.ehrType = type;
      this.start = start;
      this.end = end;
      this.typesToSync = typesToSync == null ? new HashMap<>() : new HashMap<>((HashMap<String, ArrayList<String>>) (HashMap<String, ?>) typesToSync.toHashMap());
    }
  }
}
