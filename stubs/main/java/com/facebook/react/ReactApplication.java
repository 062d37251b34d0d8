/* Stand-in for React Native's ReactApplication (RN's bridge needs a native JS engine that cannot run on the JVM). */
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
