/* Stand-in for React Native's WritableArray: an array that Java hands to JS. */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushString(String value);

  void pushDouble(double value);

  void pushMap(ReadableMap map);
}
