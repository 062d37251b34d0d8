/* Stand-in for React Native's WritableNativeMap, kept in a LinkedHashMap instead of native memory. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in a Java LinkedHashMap, so keys iterate in insertion order, and toHashMap turns
 * nested maps and arrays into HashMap and ArrayList forms.
 */
public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> mMap = new LinkedHashMap<>();

  @Override public boolean hasKey(String name) { return mMap.containsKey(name); }

  @Override public String getString(String name) { return (String) mMap.get(name); }

  @Override
  public double getDouble(String name) {
    Object value = mMap.get(name);
    if (!(value instanceof Number)) {
      throw new NoSuchKeyException(name);
    }
    return ((Number) value).doubleValue();
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = mMap.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return keys.hasNext(); }

      @Override public String nextKey() { return keys.next(); }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> result = new HashMap<>();
    for (Map.Entry<String, Object> entry : mMap.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof ReadableMap) {
        value = ((ReadableMap) value).toHashMap();
      } else if (value instanceof ReadableArray) {
        value = ((ReadableArray) value).toArrayList();
      }
      result.put(entry.getKey(), value);
    }
    return result;
  }

  @Override public void putNull(String key) { mMap.put(key, null); }

  @Override public void putBoolean(String key, boolean value) { mMap.put(key, value); }

  @Override public void putDouble(String key, double value) { mMap.put(key, value); }

  @Override public void putString(String key, String value) { mMap.put(key, value); }

  @Override public void putMap(String key, ReadableMap value) { mMap.put(key, value); }

  @Override public void putArray(String key, ReadableArray value) { mMap.put(key, value); }
}
