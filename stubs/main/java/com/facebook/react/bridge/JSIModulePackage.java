/* Stand-in for React Native's JSIModulePackage. */
package com.facebook.react.bridge;

/**
 * Declares no getJSIModules(), unlike React Native's.
 */
public interface JSIModulePackage {}
