/* Stand-in for React Native's WritableMap: an object that Java hands to JS. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putNull(String key);

  void putBoolean(String key, boolean value);

  void putDouble(String key, double value);

  void putString(String key, String value);

  void putMap(String key, ReadableMap value);

  void putArray(String key, ReadableArray value);
}
