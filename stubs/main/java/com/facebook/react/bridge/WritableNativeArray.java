/* Stand-in for React Native's WritableNativeArray, kept in an ArrayList instead of native memory. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<Object> mList = new ArrayList<>();

  @Override public int size() { return mList.size(); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> result = new ArrayList<>();
    for (Object value : mList) {
      if (value instanceof ReadableMap) {
        value = ((ReadableMap) value).toHashMap();
      } else if (value instanceof ReadableArray) {
        value = ((ReadableArray) value).toArrayList();
      }
      result.add(value);
    }
    return result;
  }

  @Override public void pushString(String value) { mList.add(value); }

  @Override public void pushDouble(double value) { mList.add(value); }

  /**
   * Keeps any map by reference, where React Native accepts only native maps.
   */
  @Override public void pushMap(ReadableMap map) { mList.add(map); }
}
