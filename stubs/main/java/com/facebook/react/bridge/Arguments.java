/* Stand-in for React Native's Arguments: makes the maps and arrays that cross the bridge. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** Converts a Java map (of strings, numbers, booleans, maps and lists) to a map that JS can read. */
  @SuppressWarnings("unchecked")
  public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap result = new WritableNativeMap();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      Object value = entry.getValue();
      String key = entry.getKey();
      if (value == null) {
        result.putNull(key);
      } else if (value instanceof Boolean) {
        result.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        result.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Map) {
        result.putMap(key, makeNativeMap((Map<String, Object>) value));
      } else if (value instanceof List) {
        result.putArray(key, makeNativeArray((List<Object>) value));
      } else {
        result.putString(key, value.toString());
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static WritableNativeArray makeNativeArray(List<Object> list) {
    WritableNativeArray result = new WritableNativeArray();
    for (Object value : list) {
      if (value instanceof Map) {
        result.pushMap(makeNativeMap((Map<String, Object>) value));
      } else if (value instanceof Number) {
        result.pushDouble(((Number) value).doubleValue());
      } else {
        // Unlike React Native, which pushes booleans, nested lists and null as their own types,
        // this stub pushes booleans and lists as their toString text, and null as a null string.
        result.pushString(value == null ? null : value.toString());
      }
    }
    return result;
  }
}
