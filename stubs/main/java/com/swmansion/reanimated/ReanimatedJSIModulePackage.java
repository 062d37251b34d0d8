/* Stand-in for react-native-reanimated's JSI module package (JSI needs the native JS engine). */
package com.swmansion.reanimated;

import com.facebook.react.bridge.JSIModulePackage;

public class ReanimatedJSIModulePackage implements JSIModulePackage {}
